/*
 * Fills a category fragment's view fields from an inflated layout and sends clicks on three of
 * those views to fragment methods, then undoes all of it. The constructor looks up each view by
 * id, casts it to the field's type and stores it on the target. Views that also get a click
 * handler are kept in this class as well, so their listeners can still be removed after the
 * fragment's fields are nulled. unbind may run once, leaving every bound field on the fragment
 * null and all three listeners detached.
 */
package axis.android.sdk.app.templates.page.category;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind nulls it and uses that null to reject a second call.
   */
  private CategoryFragment target;

  /**
   * Held only so unbind can clear its click listener after target.imgLogo has already been nulled.
   */
  private View imgLogoView;

  /**
   * Same role as imgLogoView, for the try-again button.
   */
  private View btnTryAgainView;

  /**
   * Same role as imgLogoView, for the go-to-download button.
   */
  private View btnGoToDownloadView;

  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so the layout must contain every id used here.
    target.listView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'listView'", RecyclerView.class);
    target.gradientView = Utils.findRequiredView(source, R.id.gradient_view, "field 'gradientView'");
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_page_load, "field 'progressBar'", ProgressBar.class);
    // Reused for each view that is both stored in a field and given a click listener; the
    // description string names both members, so a missing view reports which ones needed it.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_axis_logo, "field 'imgLogo' and method 'onLogoClick'");
    target.imgLogo = Utils.castView(view, R.id.iv_axis_logo, "field 'imgLogo'", ImageView.class);
    imgLogoView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so a quick double tap calls
    // onLogoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoClick();
      }
    });
    // Views with no click handler are bound by type only and are not kept in this class.
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.viewOffline = Utils.findRequiredView(source, R.id.view_offline, "field 'viewOffline'");
    view = Utils.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain' and method 'onTryAgain'");
    target.btnTryAgain = Utils.castView(view, R.id.btn_try_again, "field 'btnTryAgain'", Button.class);
    btnTryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_to_download, "field 'btnGoToDownload' and method 'onGotoDownload'");
    target.btnGoToDownload = Utils.castView(view, R.id.btn_go_to_download, "field 'btnGoToDownload'", Button.class);
    btnGoToDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotoDownload();
      }
    });
  }

  @Override
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so the check above catches every later call; the local
    // copy is still used below.
    this.target = null;

    target.listView = null;
    target.gradientView = null;
    target.fragmentToolbar = null;
    target.appBarLayout = null;
    target.progressBar = null;
    target.imgLogo = null;
    target.collapsingToolbarLayout = null;
    target.viewOffline = null;
    target.btnTryAgain = null;
    target.btnGoToDownload = null;

    // Listeners are removed through the held views because the fragment's fields were nulled
    // above; this also drops the anonymous listeners' references to the fragment.
    imgLogoView.setOnClickListener(null);
    imgLogoView = null;
    btnTryAgainView.setOnClickListener(null);
    btnTryAgainView = null;
    btnGoToDownloadView.setOnClickListener(null);
    btnGoToDownloadView = null;
  }
}
