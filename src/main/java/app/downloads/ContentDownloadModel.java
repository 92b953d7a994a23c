/*
 * Gathers what one item's download button needs. Plain queries report state, offline mode, network
 * limits, expiry and attempts. Rx actions start, pause, cancel, reset, complete or delete the
 * download, and openDownloads and openPreferences are the navigation calls. Actions return
 * Completable or Single for the caller to subscribe to.
 */
package app.downloads;

import androidx.core.util.Pair;

import java.util.List;

import app.callbacks.BiAction;
import app.download.model.DownloadItem;
import app.model4.CachedContent;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.download.DownloadStatus;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * One item's download as its download button drives it: the stored download, its state and expiry,
 * the playback lookup that finds the download file, and the actions on it.
 */
public interface ContentDownloadModel {

    Completable completeDownload(String contentId, long size);

    boolean isOffline();

    Single<CachedContent> handleDownloadStatus(DownloadStatus state);

    boolean isDownloadAllowed();

    /**
     * cancelDownload and resetDownload take the download's id, while deleteDownload and
     * pauseDownload take no id.
     */
    Completable cancelDownload(String id);

    Completable deleteDownload();

    List<CachedContent> getDownloadList();

    boolean isOfflineDownloadPlayable();

    Completable startDownload();

    boolean isMobileWithWifiOnly();

    long getMinutesUntilExpiry();

    boolean isSdFileUnavailable();

    DownloadStatus.DownloadState getDownloadStatus();

    void startPlayback(BiAction<Boolean, Pair<Boolean, String>> callback);

    DownloadItem getDownloadItem();

    boolean isDownloadAvailable(String id);

    Completable pauseDownload();

    void openDownloads();

    int getAttempts();

    void openPreferences();

    void onDownloadCleared();

    Completable resetDownload(String id);

    boolean isDownloadModeEnabled();

    boolean hasItemDetail();

    boolean isDownloadExpired();

    PlaybackLookupState getPlaybackLookupState();
}
