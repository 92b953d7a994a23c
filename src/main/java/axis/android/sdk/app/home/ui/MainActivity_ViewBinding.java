/*
 * Connects the view fields and handlers of MainActivity to an inflated layout, and undoes this on
 * unbind. The constructor finds each required view by id and stores it on the activity. It
 * forwards page selections on the home pager to onFeaturedPageSelected, and sends debounced taps
 * on the try-again and go-to-download buttons to onTryAgain and onGotoDownload. It keeps the
 * pager, its page listener and the two buttons so unbind can detach those exact listeners after
 * setting the activity's fields to null. unbind may run only once.
 */
package axis.android.sdk.app.home.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import axis.android.sdk.client.ui.widget.CustomViewPager;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept together with pageChangeListener, because removing a page listener needs the same
   * instance that was added.
   */
  private View homePagerView;
  private ViewPager.OnPageChangeListener pageChangeListener;
  private View tryAgainView;
  private View goToDownloadView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_pager, "field 'homePager' and method 'onFeaturedPageSelected'");
    target.homePager = Utils.castView(view, R.id.home_pager, "field 'homePager'", CustomViewPager.class);
    this.homePagerView = view;
    // Only onPageSelected forwards; the scroll callbacks are empty. For example, selecting page 2
    // calls onFeaturedPageSelected(2).
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onFeaturedPageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain every one of these.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.home_nav_tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivAxisLogo = Utils.findRequiredViewAsType(source, R.id.iv_axis_logo, "field 'ivAxisLogo'", ImageView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MediaRouteButton.class);
    // Stored as a plain View with no type check.
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
    view = Utils.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain' and method 'onTryAgain'");
    target.btnTryAgain = Utils.castView(view, R.id.btn_try_again, "field 'btnTryAgain'", Button.class);
    this.tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_to_download, "field 'btnGoToDownload' and method 'onGotoDownload'");
    target.btnGoToDownload = Utils.castView(view, R.id.btn_go_to_download, "field 'btnGoToDownload'", Button.class);
    this.goToDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onGotoDownload();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homePager = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.ivAxisLogo = null;
    target.appBarLayout = null;
    target.mediaRouteButton = null;
    target.offlineView = null;
    target.btnTryAgain = null;
    target.btnGoToDownload = null;

    ((ViewPager) homePagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    homePagerView = null;
    // Detaching the button listeners drops their references to the activity through the captured
    // target.
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
    goToDownloadView.setOnClickListener(null);
    goToDownloadView = null;
  }
}
