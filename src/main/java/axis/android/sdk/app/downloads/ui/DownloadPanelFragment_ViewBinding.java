/*
 * Connects DownloadPanelFragment to its inflated layout. The constructor assigns the four panel
 * views and makes a click anywhere on the root view call handleOnClick; unbind clears all of these
 * so the fragment releases the views.
 */
package axis.android.sdk.app.downloads.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadPanelFragment_ViewBinding implements Unbinder {
  private DownloadPanelFragment target;

  private View rootView;

  public DownloadPanelFragment_ViewBinding(final DownloadPanelFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has another type, so the layout must supply all
    // four views.
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txt_download_panel_heading, "field 'txtHeading'", TextView.class);
    target.txtSubHeading = Utils.findRequiredViewAsType(source, R.id.txt_download_panel_sub_heading, "field 'txtSubHeading'", TextView.class);
    target.pbItemProgress = Utils.findRequiredViewAsType(source, R.id.pb_download_panel_item_progress, "field 'pbItemProgress'", ProgressBar.class);
    target.imgCurrentState = Utils.findRequiredViewAsType(source, R.id.img_download_panel_current_state, "field 'imgCurrentState'", ImageView.class);
    rootView = source;
    // The debouncing listener ignores further clicks until the current one has been handled.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.handleOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadPanelFragment target = this.target;
    // Clearing target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeading = null;
    target.txtSubHeading = null;
    target.pbItemProgress = null;
    target.imgCurrentState = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
