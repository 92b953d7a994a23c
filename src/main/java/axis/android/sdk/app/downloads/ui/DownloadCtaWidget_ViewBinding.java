/*
 * Wires a DownloadCtaWidget to its layout. The constructor fills the widget's progress bar and its
 * list of download buttons, and routes clicks on the root view to the widget's onClick; unbind
 * undoes each of these so the views can be released.
 */
package axis.android.sdk.app.downloads.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadCtaWidget_ViewBinding implements Unbinder {
  private DownloadCtaWidget target;

  private View rootView;

  public DownloadCtaWidget_ViewBinding(final DownloadCtaWidget target, View source) {
    this.target = target;

    // Throws if downloading_progress is absent or is not a ProgressBar, so the layout must contain
    // it.
    target.pbDownloadInProgress = Utils.findRequiredViewAsType(source, R.id.downloading_progress, "field 'pbDownloadInProgress'", ProgressBar.class);
    rootView = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    // Views missing from this layout are dropped rather than failing, so the list can hold fewer
    // than the ten ids looked up, or none at all.
    target.downloadButtons = Utils.listFilteringNull(source.findViewById(R.id.btn_item_detail_download),
        source.findViewById(R.id.btn_download_ready_small), source.findViewById(R.id.btn_download_pause),
        source.findViewById(R.id.btn_download_error), source.findViewById(R.id.btn_download_completed),
        source.findViewById(R.id.btn_download_completed_small),
        source.findViewById(R.id.btn_download_completed_more_options),
        source.findViewById(R.id.btn_download_pending), source.findViewById(R.id.pb_download_in_progress),
        source.findViewById(R.id.btn_download_expire));
  }

  @Override
  public void unbind() {
    DownloadCtaWidget target = this.target;
    // A second call fails here, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbDownloadInProgress = null;
    target.downloadButtons = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
