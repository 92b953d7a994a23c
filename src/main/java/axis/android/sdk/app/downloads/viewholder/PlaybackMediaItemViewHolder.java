/*
 * Renders one downloaded item in the downloads list: title, summary, thumbnail, expiry text,
 * playback progress and a play button, plus a download widget when the adapter asks for it. State
 * comes from the BasePageAdapter, so bindMyDownloadsRow and bindDownloadProgress each load the
 * row's metadata into it before reading it back. bindItem must run before a completed status
 * arrives, since the status and play handlers read the stored item. Clicks open offline playback
 * in MainActivity, route through an error dialog first, or post an expired-message dialog on the
 * event bus.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.downloads.DownloadDialogFactory;

import app.timing.ErrorConsumerFactory;

import com.bumptech.glide.Glide;
import com.todtv.tod.R;

import account.downloads.BasePageAdapter;
import account.downloads.DownloadListManager;

import app.downloads.ui.DownloadItem;


import app.download4.DownloadStatusHolder;

import app.util.TimeUtils;

import axis.download.DownloadStatus;

import io.reactivex.internal.disposables.DisposableContainer;

import app.analytics.bridge.ViewClickInstrumentation;

import java.io.File;

public class PlaybackMediaItemViewHolder extends BaseDownloadViewHolder {

    /**
     * Holds the per-row state that the bind methods load before reading it back.
     */
    private final BasePageAdapter viewModel;

    @BindView(R.id.item_title)
    TextView title;

    @BindView(R.id.item_summary)
    TextView itemSummary;

    @BindView(R.id.item_status)
    TextView itemStatus;

    @BindView(R.id.img_container)
    ImageView image;

    @BindView(R.id.play_download)
    ImageView playDownload;

    @BindView(R.id.arrow_right)
    ImageView showMore;

    @BindView(R.id.download_progress)
    DownloadCtaWidget downloadProgress;

    @BindView(R.id.row_entry_container)
    LinearLayout myDownloadsRowLayout;

    @BindView(R.id.playback_progress)
    ProgressBar progress;

    /**
     * Set by bindItem and read by the status and play handlers.
     */
    private DownloadItem item;

    public PlaybackMediaItemViewHolder(View itemView, DisposableContainer disposables, final BasePageAdapter viewModel) {
        super(itemView);
        this.viewModel = viewModel;
        ButterKnife.bind(this, itemView);
        // Every status on the shared stream reaches this row; only COMPLETED ones of its own item
        // change it.
        disposables.add(
                DownloadStatusHolder.Companion.getInstance().getStatusStream()
                        .doOnNext(status -> onDownloadStateChanged(itemView, viewModel, status))
                        .subscribeWith(ErrorConsumerFactory.create())
        );
    }

    public void bindItem(DownloadItem downloadItem) {
        this.item = downloadItem;
        // Episodes show the metadata label; other items show the item id as their title.
        title.setText(downloadItem.isEpisode() ? downloadItem.getMetadata().getLabel() : downloadItem.getMetadata().getItemId());
        itemSummary.setText(viewModel.getSummary(downloadItem));

        app.download.DownloadItem metadata = downloadItem.getMetadata();
        // The thumbnail comes from a local file whose path is the metadata's getRating value.
        Glide.with(itemView.getContext()).load(new File(metadata.getRating())).into(image);
    }

    public void bindMyDownloadsRow(DownloadListManager downloadListManager, app.download.DownloadItem downloadItem, String checksum) {
        // This variant hides the download widget and the play button, and makes the row and the
        // arrow open the item's download page.
        viewModel.setMetadataForRow(downloadItem, true, checksum);
        downloadProgress.setVisibility(View.GONE);
        showMore.setVisibility(View.VISIBLE);
        // One listener serves both the row and the arrow, so either opens the same page.
        View.OnClickListener onClickListener = view -> onMoreClicked(downloadListManager, downloadItem, checksum, view);
        myDownloadsRowLayout.setOnClickListener(onClickListener);
        showMore.setOnClickListener(onClickListener);
        playDownload.setVisibility(View.GONE);
    }

    public void bindDownloadProgress(DownloadListManager downloadListManager, app.download.DownloadItem downloadItem) {
        // Loads this item into the adapter first; every read below depends on it.
        viewModel.setMetadata(downloadItem, false);
        // With no playback record there is no expiry text to show.
        if (viewModel.getPlaybackRecord() != null)
            updateExpiryStatus();
        else itemStatus.setVisibility(View.GONE);

        // Only switches the widget on; hiding it is left to other paths such as
        // bindMyDownloadsRow.
        if(viewModel.shouldShowDownloadWidget()) {
            downloadProgress.bindContent(downloadListManager.getContentActions(), viewModel, downloadItem.getItemId(), downloadItem.getKey(),
                    downloadListManager.getContentActions().getItemActions().getItemModel().getItem(downloadItem.getKey()));
            downloadProgress.setVisibility(View.VISIBLE);
        }

        // Playback position as a percentage of getSortOrder. The first 1.0 makes the division
        // floating point, so a position of 300 against 1200 gives 0.25 × 100 = 25.
        double a = viewModel.getPlaybackPosition()*1.0 / downloadItem.getSortOrder()*1.0 * 100;

        // The cast truncates toward zero, so 0.9 becomes 0 and the bar is hidden.
        int percentage = (int)a;

        if (percentage > 0) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(percentage);
        } else {
            progress.setVisibility(View.GONE);
        }

        // A playable item shows the button wired to onDownloadClicked; a later completed status
        // can rewire it to onPlayClicked.
        if (viewModel.isPlayable()) {
            showPlayDownloadButton(downloadListManager, downloadItem);
        } else {
            playDownload.setVisibility(View.GONE);
        }
    }

    private static void onMoreClicked(DownloadListManager downloadListManager, app.download.DownloadItem downloadItem, String checksum, View view) {
        ViewClickInstrumentation.trackClick(view);
        downloadListManager.openDownloadPage(downloadItem.getKey(), checksum);
    }

    /**
     * Plays the item stored by bindItem rather than a row argument; an expired item shows the
     * dialog instead.
     */
    private void onPlayClicked(BasePageAdapter viewModel, MainActivity context, View view) {
        ViewClickInstrumentation.trackClick(view);
        if (!viewModel.isExpired()) {
            context.startOfflinePlayback(item.getMetadata());
            // Keep the first playback time, or record now if it was never set
            if (viewModel.getPlaybackRecord() != null)
                viewModel.getPlaybackRecord().setDuration(viewModel.getPlaybackRecord().getDuration() != 0 ? viewModel.getPlaybackRecord().getDuration() : TimeUtils.now());

        } else {
            showExpiredMessage();
        }
    }

    private void onDownloadStateChanged(View itemView, BasePageAdapter viewModel, DownloadStatus downloadStatus) throws Exception {
        // Ids are matched by prefix, so any download id beginning with the item's key counts as
        // this item.
        if (downloadStatus.getState() == DownloadStatus.DownloadState.COMPLETED
                && downloadStatus.getDownloadId().startsWith(item.getMetadata().getKey())) {
            playDownload.setVisibility(View.VISIBLE);
            // Assumes the row lives inside MainActivity; any other context fails the cast.
            MainActivity context = (MainActivity) itemView.getContext();
            playDownload.setOnClickListener(view -> onPlayClicked(viewModel, context, view));
        }
    }

    private void onRemoveConfirmed(app.download.DownloadItem downloadItem, ButtonAction action) {
        // Only the positive button goes on to playback; other actions leave the row unchanged.
        if (action == ButtonAction.POSITIVE) {
            openItemInActivity(downloadItem);
        }
    }

    private void onDownloadClicked(DownloadListManager downloadListManager, app.download.DownloadItem downloadItem, View view) {
        ViewClickInstrumentation.trackClick(view);
        if (!viewModel.isExpired()) {
            // A zero duration means no first-play time has been recorded. The error dialog is then
            // shown, and playback starts only on confirmation; a recorded time plays straight
            // away.
            if (viewModel.getPlaybackRecord().getDuration() == 0) {
                downloadListManager.showErrorDialog(action -> onRemoveConfirmed(downloadItem, action));
            } else {
                openItemInActivity(downloadItem);
            }
        } else {
            showExpiredMessage();
        }
    }

    private void onExpiredDialogAction(ButtonAction action) {
        if (action == ButtonAction.POSITIVE) {
            // Only a positive answer is passed on to the adapter.
            viewModel.onExpiryDialogConfirmed();
        }
    }

    /**
     * Picks the expiry text by the range of minutes left, checking expiry first. 1–59 shows
     * minutes. 60–1439 shows whole hours by integer division, so 150 gives 2. 1440–4320 shows days
     * rounded to the nearest, so 2000 gives 1 and 3600 (2.5) gives 3. Zero, negative or over 4320
     * hides the text.
     */
    private void updateExpiryStatus() {
        // minutes left until the download expires
        long retrunCode = viewModel.getMinutesToExpiry();

        if (viewModel.isExpired()) {
            itemStatus.setVisibility(View.VISIBLE);
            itemStatus.setText(itemView.getContext().getString(R.string.txt_download_expired));
        } else if (retrunCode > 0 && retrunCode < 60) {
            itemStatus.setText(String.format(itemView.getContext().getString(R.string.expire_in_minutes), String.valueOf(retrunCode)));
            itemStatus.setVisibility(View.VISIBLE);
        } else if (retrunCode >= 60 && retrunCode < 1440) {
            itemStatus.setText(String.format(itemView.getContext().getString(R.string.expire_in_hours), String.valueOf(retrunCode/60)));
            itemStatus.setVisibility(View.VISIBLE);
        } else if(retrunCode >= 1440 && retrunCode <= 4320) {
            itemStatus.setText(String.format(itemView.getContext().getString(R.string.expire_in_days), String.valueOf(Math.round(Double.valueOf(retrunCode).doubleValue()/1440))));
            itemStatus.setVisibility(View.VISIBLE);
        } else {
            itemStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the button to onDownloadClicked, replacing any earlier listener.
     */
    private void showPlayDownloadButton(DownloadListManager downloadListManager, app.download.DownloadItem downloadItem) {
        playDownload.setVisibility(View.VISIBLE);
        playDownload.setOnClickListener(view -> onDownloadClicked(downloadListManager, downloadItem, view));
    }

    private void showExpiredMessage() {

        // The dialog is posted on the event bus rather than shown here; its answer comes back to
        // onExpiredDialogAction.
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.expiredDialog(this::onExpiredDialogAction,
                itemView.getContext().getResources()));
    }

    private void openItemInActivity(app.download.DownloadItem downloadItem) {
        ((MainActivity) itemView.getContext()).startOfflinePlayback(downloadItem);
        // Records the first playback time once; later plays keep the existing non-zero duration.
        viewModel.getPlaybackRecord().setDuration(viewModel.getPlaybackRecord().getDuration() != 0 ? viewModel.getPlaybackRecord().getDuration() : TimeUtils.now());
    }
}
