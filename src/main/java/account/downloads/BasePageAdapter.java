/*
 * Backs one row of the downloads list. setMetadata stores the row's item and looks up its stored
 * download through DownloadActions, converting it into the record that the status, expiry,
 * attempts and widget queries read. Delete, pause, restart, playback and the resume point act on
 * the metadata's key, so setMetadata has to run before them; cancel, reset and availability take
 * an id from the caller. handleDownloadStatus keeps the record in step with new download states,
 * and deleteDownload and openDownloads refresh the list through DownloadListManager. Expiry
 * compares millisecond timestamps in the record with TimeUtils.now().
 */
package account.downloads;

import androidx.core.util.Pair;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.callbacks.BiAction;
import app.download.model.DownloadItem;
import app.download.model.DownloadItemBuilder;
import app.download3.DownloadActions;
import app.downloads.ContentDownloadModel;
import app.downloads.ui.DownloadsAdapter;
import app.model3.DivaTokenizeAssetUrlRequest;
import app.model3.MediaFile;
import app.model4.CachedContent;
import app.timing.ErrorConsumerFactory;
import app.util.TimeUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.common.powermode.LowPowerModel;
import axis.android.sdk.commonbein.player.PlaybackHelper;
import axis.download.DownloadStatus;
import axis.download.DownloadStatus.DownloadState;
import download.mapping.DownloadConverter;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * One row of My Downloads: the stored download of one item (its playback record), as the row and
 * its download button show and drive it. A show row only opens the show's episodes.
 */
public class BasePageAdapter implements ContentDownloadModel {

    /**
     * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms and thirty days is 2,592,000,000 ms, beyond
     * the int range, which is why the factors are long literals.
     */
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
    private static final long THIRTY_DAYS_MILLIS = 30L * DAY_MILLIS;

    private final DownloadListManager listManager;
    private final ContentActions contentActions;
    private final PlaybackHelper playbackHelper;
    private final DownloadActions downloadActions;
    /**
     * Set only by setMetadata; its key names the stored download that delete, pause, restart,
     * playback and the resume point act on.
     */
    private app.download.DownloadItem metadata;
    /**
     * Null until setMetadata finds a stored download, and null again after a CANCELLED status;
     * while it is null the status reads READY, the download counts as not expired, minutes to
     * expiry are 0 and attempts are -1.
     */
    private DownloadItem record;
    private boolean showRow;

    public BasePageAdapter(DownloadListManager listManager, DownloadsAdapter adapter, ContentActions contentActions,
                           PlaybackHelper playbackHelper, DownloadActions downloadActions) {
        this.listManager = listManager;
        this.contentActions = contentActions;
        this.playbackHelper = playbackHelper;
        this.downloadActions = downloadActions;
    }

    public String getSummary(app.downloads.ui.DownloadItem item) {
        return listManager.getItemDescription(item);
    }

    public void setMetadataForRow(app.download.DownloadItem metadata, boolean showRow, String ownerId) {
        setMetadata(metadata, showRow);
    }

    /**
     * Reads the stored download of the item the metadata describes; null when there is none.
     */
    public void setMetadata(app.download.DownloadItem metadata, boolean showRow) {
        this.metadata = metadata;
        this.showRow = showRow;
        CachedContent content = downloadActions.getItem(metadata.getKey());
        record = content != null ? DownloadConverter.toDownloadRequest(content) : null;
    }

    public DownloadItem getPlaybackRecord() {
        return record;
    }

    public boolean shouldShowDownloadWidget() {
        // A show row never gets the widget, even when its item has a stored download.
        return !showRow && record != null;
    }

    /**
     * The resume point, in seconds.
     */
    public long getPlaybackPosition() {
        // Looks the content up again on each call rather than using record, and answers 0 when
        // nothing is stored.
        CachedContent content = downloadActions.getItem(metadata.getKey());
        return content != null ? content.getDuration() : 0;
    }

    public boolean isPlayable() {
        // With no record the state falls back to READY, so a row without a stored download is
        // never playable.
        return getDownloadStatus() == DownloadState.COMPLETED && !isDownloadExpired();
    }

    public boolean isExpired() {
        return isDownloadExpired();
    }

    public long getMinutesToExpiry() {
        return getMinutesUntilExpiry();
    }

    /**
     * An expired download is deleted when its dialog is confirmed, and the list reloads.
     */
    public void onExpiryDialogConfirmed() {
        // The Completable is subscribed here, with the shared error consumer taking any failure; a
        // failed delete leaves the list unreloaded.
        deleteDownload().subscribeWith(ErrorConsumerFactory.create());
    }

    @Override
    public Completable completeDownload(String contentId, long size) {
        return downloadActions.completeDownloadWithSize(contentId, size);
    }

    @Override
    public boolean isOffline() {
        return listManager.isDisconnected();
    }

    @Override
    public Single<CachedContent> handleDownloadStatus(DownloadStatus state) {
        // Runs only when the state update succeeds: the record is rebuilt from the returned
        // content, except for CANCELLED, which drops it so the row then reads READY with no
        // widget.
        return downloadActions.updateDownloadState(state).doOnSuccess(content ->
                record = state.getState() != DownloadState.CANCELLED ? DownloadConverter.toDownloadRequest(content) : null);
    }

    @Override
    public boolean isDownloadAllowed() {
        // A missing low-power model counts as not allowed, as does any state other than ENABLE.
        return contentActions.getConfigActions().isEnableDownloadMode()
                && contentActions.getLowPowerModelModel() != null
                && contentActions.getLowPowerModelModel().getState() == LowPowerModel.PowerModeState.ENABLE;
    }

    @Override
    public Completable cancelDownload(String id) {
        return downloadActions.cancelDownloadItem(id);
    }

    @Override
    public Completable deleteDownload() {
        // The reload is chained on completion, so it follows the deletion and is skipped if the
        // deletion fails.
        return downloadActions.deleteItem(metadata.getKey()).doOnComplete(listManager::reloadForProfile);
    }

    @Override
    public List<CachedContent> getDownloadList() {
        return downloadActions.getDownloadList();
    }

    @Override
    public boolean isOfflineDownloadPlayable() {
        return playbackHelper.isOfflineDownloadPlayable();
    }

    /**
     * Downloads the item again: a new download token for the file the playback lookup found.
     */
    @Override
    public Completable startDownload() {
        // The file is read and the request built when this method is called, not on subscription,
        // so the playback lookup must already have produced a download file.
        MediaFile file = playbackHelper.getDownloadFile();
        DivaTokenizeAssetUrlRequest request = new DivaTokenizeAssetUrlRequest();
        request.setVideoId(file.getUrl());
        request.setDrm(DivaTokenizeAssetUrlRequest.DrmType.WIDEVINE);
        request.setPlayerType(DivaTokenizeAssetUrlRequest.PlayerType.ANDROID);
        request.setDevice(DivaTokenizeAssetUrlRequest.DeviceType.PHONE_ANDROID);
        // The stored item takes the response's content URL, the metadata key as identifier, the
        // item id as title and the auth token in the subtitle field.
        return contentActions.getAccountActions().tokenizeAssetUrl(request)
                .flatMapCompletable(response -> downloadActions.startDownload(new DownloadItemBuilder()
                        .withUrl(response.getContentUrl())
                        .withIdentifier(metadata.getKey())
                        .withTitle(metadata.getItemId())
                        .withSubtitle(response.getAuthToken())
                        .build(), metadata, file));
    }

    @Override
    public boolean isMobileWithWifiOnly() {
        return downloadActions.isMobileWithWifiOnly();
    }

    /**
     * A download stays 30 days from its completion, or 48 hours from its first playback if sooner; 0 once expired.
     */
    @Override
    public long getMinutesUntilExpiry() {
        // The gap is truncated to whole minutes: an expiry time 5,399,000 ms ahead gives 89.
        return record != null && !isDownloadExpired()
                ? TimeUnit.MILLISECONDS.toMinutes(record.getExpiryTime() - TimeUtils.now())
                : 0;
    }

    @Override
    public boolean isSdFileUnavailable() {
        return playbackHelper.isSdFileUnavailable();
    }

    @Override
    public DownloadState getDownloadStatus() {
        // READY is returned both when no record exists and when the record carries no kind.
        return record != null && record.getKind() != null ? record.getKind() : DownloadState.READY;
    }

    @Override
    public void startPlayback(BiAction<Boolean, Pair<Boolean, String>> callback) {
        playbackHelper.startPlayback(contentActions.getItemActions().getItemModel().getItem(metadata.getKey()),
                callback, null, null, MediaFile.DeliveryType.DOWNLOAD);
    }

    @Override
    public DownloadItem getDownloadItem() {
        return record;
    }

    @Override
    public boolean isDownloadAvailable(String id) {
        return downloadActions.isDownloadAvailable(id);
    }

    @Override
    public Completable pauseDownload() {
        return downloadActions.pauseOrResume(metadata.getKey());
    }

    @Override
    public void openDownloads() {
        listManager.reloadForProfile();
    }

    @Override
    public int getAttempts() {
        return record != null ? record.getAttempts() : -1;
    }

    @Override
    public void openPreferences() {
        listManager.openPreferences();
    }

    @Override
    public void onDownloadCleared() {
    }

    @Override
    public Completable resetDownload(String id) {
        return downloadActions.resetDownload(id);
    }

    @Override
    public boolean isDownloadModeEnabled() {
        return contentActions.getConfigActions().isEnableDownloadMode();
    }

    @Override
    public boolean hasItemDetail() {
        return metadata != null;
    }

    /**
     * Expired 48 hours after the first playback, or 30 days after completion.
     */
    @Override
    public boolean isDownloadExpired() {
        if (record != null) {
            // The record's duration is read here as the first-playback time in ms, with 0 for
            // never played. Example: played at T, now T + 49 h; T + 172,800,000 < now, so expired.
            // At exactly 48 h the strict comparison still says not expired.
            if (record.getDuration() != 0 && record.getDuration() + 2 * DAY_MILLIS < TimeUtils.now()) {
                return true;
            }
            // The record's size is read as the completion time in ms; the download expires once
            // now passes size + 2,592,000,000.
            return TimeUtils.now() > record.getSize() + THIRTY_DAYS_MILLIS;
        }
        return false;
    }

    @Override
    public PlaybackLookupState getPlaybackLookupState() {
        return playbackHelper.getLookupState();
    }
}
