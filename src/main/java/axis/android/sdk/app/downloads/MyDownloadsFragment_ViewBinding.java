/*
 * Attaches a MyDownloadsFragment to its inflated root view. The constructor fills the nine view
 * fields and sets click listeners on the browse button and the two options triggers, forwarding
 * taps to onBrowseClick, onOptionsClick and onNoContentOptionsClick. The clickable views are also
 * held here so unbind can strip their listeners after nulling the fragment's fields; unbind may
 * run only once.
 */
package axis.android.sdk.app.downloads;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyDownloadsFragment_ViewBinding implements Unbinder {
  private MyDownloadsFragment target;

  private View browseView;

  private View optionsView;

  private View noContentOptionsView;

  public MyDownloadsFragment_ViewBinding(final MyDownloadsFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another type throws, so the layout must
    // contain all of them.
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.emptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_download_empty_msg, "field 'emptyMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_browse, "field 'browseBtn' and method 'onBrowseClick'");
    target.browseBtn = Utils.castView(view, R.id.btn_browse, "field 'browseBtn'", Button.class);
    this.browseView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes in while an earlier one
    // is still being handled, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.noContentLayout = Utils.findRequiredView(source, R.id.no_content_layout, "field 'noContentLayout'");
    target.browseOfflineMsg = Utils.findRequiredViewAsType(source, R.id.txt_browse_offline, "field 'browseOfflineMsg'", TextView.class);
    target.pbPageLoader = Utils.findRequiredViewAsType(source, R.id.pb_page_load, "field 'pbPageLoader'", ProgressBar.class);
    // The options trigger is bound only for its click method; the clicked view is passed on to
    // serve as the popup anchor.
    view = Utils.findRequiredView(source, R.id.spot_options, "method 'onOptionsClick'");
    this.optionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionsClick(p0);
      }
    });
    // The no-content trigger likewise passes itself as the anchor of its settings-only popup.
    view = Utils.findRequiredView(source, R.id.spot_options_no_content, "method 'onNoContentOptionsClick'");
    this.noContentOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoContentOptionsClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyDownloadsFragment target = this.target;
    // A second unbind fails fast rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentToolbar = null;
    target.pageTitle = null;
    target.emptyMsg = null;
    target.browseBtn = null;
    target.recyclerView = null;
    target.contentLayout = null;
    target.noContentLayout = null;
    target.browseOfflineMsg = null;
    target.pbPageLoader = null;

    // Removing the listeners stops these views from holding the fragment through their click
    // callbacks after unbind.
    browseView.setOnClickListener(null);
    browseView = null;
    optionsView.setOnClickListener(null);
    optionsView = null;
    noContentOptionsView.setOnClickListener(null);
    noContentOptionsView = null;
  }
}
