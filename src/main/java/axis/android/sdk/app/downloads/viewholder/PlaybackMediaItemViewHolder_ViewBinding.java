/*
 * Attaches the nine views of PlaybackMediaItemViewHolder from the row layout and releases them on
 * unbind. Every lookup is required, so a layout lacking any id, or holding one with an unexpected
 * type, throws during construction rather than later when the holder touches the view. Unbind
 * nulls each field and then refuses a second call.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class PlaybackMediaItemViewHolder_ViewBinding implements Unbinder {
  private PlaybackMediaItemViewHolder target;

  public PlaybackMediaItemViewHolder_ViewBinding(PlaybackMediaItemViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
    target.itemSummary = Utils.findRequiredViewAsType(source, R.id.item_summary, "field 'itemSummary'", TextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'itemStatus'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'image'", ImageView.class);
    target.playDownload = Utils.findRequiredViewAsType(source, R.id.play_download, "field 'playDownload'", ImageView.class);
    target.showMore = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'showMore'", ImageView.class);
    // Looked up as the DownloadCtaWidget type, so the layout must use that class for
    // download_progress.
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", DownloadCtaWidget.class);
    target.myDownloadsRowLayout = Utils.findRequiredViewAsType(source, R.id.row_entry_container, "field 'myDownloadsRowLayout'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.playback_progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PlaybackMediaItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling the fields twice.
    this.target = null;

    target.title = null;
    target.itemSummary = null;
    target.itemStatus = null;
    target.image = null;
    target.playDownload = null;
    target.showMore = null;
    target.downloadProgress = null;
    target.myDownloadsRowLayout = null;
    target.progress = null;
  }
}
