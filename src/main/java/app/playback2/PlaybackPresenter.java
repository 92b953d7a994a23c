/*
 * Serves a player screen with playback metadata, resume points, ratings and chain-play timings,
 * implementing DivaViewModel over the content, account and profile actions plus a local
 * DownloadActions store. getPlaybackMeta first resolves the first media file, through the account
 * when authorised and the free catalogue otherwise. It then fetches the item and, for TV shows,
 * the next episode, before building a DownloadItem and setting the analytics playback context.
 * Resume points are written remotely when authorised and always locally, and reads return the
 * larger of the two when authorised. Chain-play timings are read from config once, in the
 * constructor.
 */
package app.playback2;

import app.adapter.LocaleStore;

import app.download.DownloadItem;

import app.download3.DownloadActions;

import app.model3.AppConfigGeneral;
import app.model3.ItemDetail;
import app.model3.MediaFile;
import app.model3.NextPlaybackItem;

import app.model4.CachedContent;

import app.playback.params.DivaViewModel;

import app.playback.tracking.PlaybackAnalyticsTracker;

import playback.PlaybackEventListener;

import app.callbacks.BiFunction;

import pageentry.base.BaseViewHolder;

import analytics.events2.ItemEvent;

import axis.download.DownloadStatus;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.player.util.PlayerUtils;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.util.ItemDataUtils;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

public class PlaybackPresenter implements DivaViewModel {
    private final AccountActions accountActions;
    private final PlaybackAuthorisationService authorisationService;
    private final ItemActions itemActions;
    private final ContentActions contentActions;
    private final DownloadActions progressStore;
    private final PlaybackAnalyticsTracker analytics;

    private final LocaleStore adapterFactory;

    /**
     * Chain-play timings in milliseconds, set only at construction. They stay 0 if the config
     * model was not loaded then.
     */
    private int chainPlayCountdownMs;
    private int chainPlaySqueezeBackMs;
    private int chainPlayTimeoutMs;

    public PlaybackPresenter(String tenantCode, String apiEndpoint, ContentActions contentActions, DownloadActions progressStore, PlaybackAnalyticsTracker analytics) {
        authorisationService = new PlaybackAuthorisationService(tenantCode, apiEndpoint, contentActions);
        this.contentActions = contentActions;
        accountActions = contentActions.getAccountActions();
        itemActions = contentActions.getItemActions();
        this.progressStore = progressStore;
        this.analytics = analytics;
        ConfigModel configModel = contentActions.getConfigActions().getConfigModel();
        if (configModel != null) {
            // Config gives the countdown and squeeze-back in seconds and the timeout in minutes;
            // for example, a timeout of 30 becomes 1,800,000 ms. The int cast holds values up to
            // about 35,791 minutes.
            chainPlayCountdownMs = (int) TimeUnit.SECONDS.toMillis(configModel.getChainPlayCountdown());
            chainPlayTimeoutMs = (int) TimeUnit.MINUTES.toMillis(configModel.getChainPlayTimeout());
            chainPlaySqueezeBackMs = (int) TimeUnit.SECONDS.toMillis(configModel.getChainPlaySqueezeBack());
        }

        adapterFactory = new LocaleStore(contentActions);
    }

    /**
     * Returns the first media file, or throws NoSuchElementException for a null or empty list.
     */
    private static MediaFile firstVideo(List<MediaFile> list) throws Exception {
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        throw new NoSuchElementException("No video available");
    }

    /**
     * Used on the free-video path, with the same behaviour as firstVideo: it takes the first entry
     * and throws NoSuchElementException on a null or empty list.
     */
    private static MediaFile firstFreeVideo(List<MediaFile> list) throws Exception {
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        throw new NoSuchElementException("No video available");
    }

    private DownloadItem buildNextMeta(ItemDetail item, MediaFile mediaFile, NextPlaybackItem nextItem) throws Exception {
        final ItemDetail nextMetadata = nextItem != null ? nextItem.getNext() : null;
        return buildPlaybackMeta(item, mediaFile, nextMetadata);
    }

    /**
     * For TV shows, the next playback item is requested, and if that request fails, metadata
     * without a next item is emitted instead. Non-shows skip the request. The fallback is built
     * eagerly while the chain is assembled, so the analytics context is first set with a null next
     * item and then overwritten on success.
     */
    private SingleSource<DownloadItem> nextPlaybackOrSelf(ItemParams itemParams, MediaFile mediaFile, ItemDetail item) throws Exception {
        if (ItemDataUtils.isTvShow(item)) {
            ProfileActions profileActions = contentActions.getProfileActions();
            // This mutates the params object shared with getPlaybackMeta, replacing its ALL
            // expansion.
            itemParams.setExpandType(ItemParams.ExpandType.PARENT);
            return profileActions.getNextPlaybackItem(itemParams)
                    .map(nextItem -> buildNextMeta(item, mediaFile, nextItem))
                    .onErrorReturnItem(buildPlaybackMeta(item, mediaFile, null));

        } else {
            return Single.just(buildPlaybackMeta(item, mediaFile, null));
        }
    }

    private SingleSource<DownloadItem> fetchItemForPlayback(ItemParams itemParams, final MediaFile mediaFile) throws Exception {
        return itemActions.getItem(itemParams)
                .flatMap(item -> nextPlaybackOrSelf(itemParams, mediaFile, item));
    }

    /**
     * Sets the analytics playback context as a side effect, so each call replaces the context with
     * this item, URL and next item. It then converts to a DownloadItem that carries the chosen
     * media file.
     */
    private DownloadItem buildPlaybackMeta(ItemDetail item, MediaFile mediaFile, ItemDetail nextMetadata) {
        analytics.setPlaybackContext(item, mediaFile.getUrl(), nextMetadata);
        DownloadItem meta = ItemDataUtils.toPlaybackMediaMeta(item, mediaFile, nextMetadata);
        meta.setPlaybackFile(mediaFile);
        return meta;
    }

    /**
     * True only for non-null content whose status is present and COMPLETED.
     */
    private boolean isCompleted(CachedContent content) {
        return content != null && content.getStatus() != null
                && content.getStatus().getState() == DownloadStatus.DownloadState.COMPLETED;
    }

    /**
     * Authorised users fetch stream videos from their account. An error there is handed to the
     * authorisation service, and the list it produces is reduced to its first file. Unauthorised
     * users read free videos with no error handling here, so failures propagate.
     */
    private Single<MediaFile> getVideosForItem(String itemId) {
        final ItemParams params = PlayerUtils.createItemParams(itemId, MediaFile.DeliveryType.STREAM);
        if (accountActions.isAuthorized()) {
            return accountActions.getVideos(params)
                    .onErrorResumeNext(e -> guardVideoCheck(params, e))
                    .map(PlaybackPresenter::firstVideo);
        } else {
            return contentActions
                    .getVideoActions()
                    .getVideosFree(params)
                    .map(PlaybackPresenter::firstFreeVideo);
        }
    }

    /**
     * Returns null when there are no account actions or the user is not authorised, and callers
     * then use the local store alone.
     */
    private ResumePointService getResumePointService4() {
        if (contentActions.getAccountActions() != null && contentActions.getAccountActions().isAuthorized()) {
            return contentActions.getAccountActions().getResumePointService();
        }
        return null;
    }

    private SingleSource<List<MediaFile>> guardVideoCheck(ItemParams params, Throwable e) throws Exception {
        return authorisationService.checkForVideoGuarded(e, params);
    }

    /**
     * Reads RESUME_POINT_FREQUENCY_SEC from the general config's custom fields and converts it to
     * milliseconds; for example, 30 gives 30000. Missing content actions, config or fields give 0.
     * The cast to long before multiplying keeps large values from overflowing int.
     */
    @Override
    public long getResumeFrequencyMs() {
        if (contentActions == null) {
            return 0L;
        }

        final ConfigModel configModel = contentActions.getConfigActions().getConfigModel();
        if (configModel == null) {
            return 0L;
        }
        AppConfigGeneral configGeneral = configModel.getGeneral();
        int resumeFrequencySec = 0;
        if (configGeneral != null && configGeneral.getCustomFields() != null) {
            resumeFrequencySec = ListUtils.getCustomProperties(configGeneral.getCustomFields())
                    .getIntPropertyValue(PropertyKey.RESUME_POINT_FREQUENCY_SEC);
        }

        return ((long) resumeFrequencySec) * 1000;
    }

    @Override
    public void saveResumePoint(String itemId, long progress, boolean isEngaged) {
        final ResumePointService service = getResumePointService4();
        // Progress arrives in milliseconds and is truncated to whole seconds; for example, 65,900
        // ms becomes 65. The remote save happens only when authorised, but the local store is
        // updated on every call.
        final long progressSec = TimeUnit.MILLISECONDS.toSeconds(progress);
        if (service != null) {
            service.setResumePoint(itemId, (int) progressSec, isEngaged);
        }
        progressStore.updateResumePoint(itemId, progressSec);
    }

    @Override
    public int getChainPlayTimeout() {
        return chainPlayTimeoutMs;
    }

    @Override
    public long getResumePoint(String itemId) {
        // When authorised, the remote resume point in seconds is converted to ms and replaced by
        // the local duration if that is larger; for example, remote 120 and local 150 give 150,000
        // ms. When not authorised, only a positive local duration counts, and otherwise the result
        // is 0.
        final CachedContent itemProgress = progressStore.getItem(itemId);
        final ResumePointService service = getResumePointService4();
        if (service != null) {
            long result = TimeUnit.SECONDS.toMillis(service.getResumePoint(itemId));
            if (itemProgress != null) {
                final long downloadDuration = TimeUnit.SECONDS.toMillis(itemProgress.getDuration());
                if (downloadDuration > result) {
                    result = downloadDuration;
                }
            }
            return result;
        } else {
            if (itemProgress != null && itemProgress.getDuration() > 0) {
                return TimeUnit.SECONDS.toMillis(itemProgress.getDuration());
            }
        }
        return 0L;
    }

    @Override
    public io.reactivex.Completable rateItem2(String itemId, int rating) {
        // The analytics event is sent before the request is subscribed, even if the rating later
        // fails. The rating is doubled for the server, and getRating2 halves it back.
        analytics.sendItemEvent(ItemEvent.ItemAction.ITEM_RATED, rating);
        return contentActions.getProfileActions().rateItem(itemId, rating * 2)
                .ignoreElement();
    }

    @Override
    public Single<DownloadItem> getPlaybackMetaRx(String itemId) {
        // Serves only locally stored content. With no store entry, the returned Single never emits
        // or errors, so a subscriber waits until it disposes. For playable entries, the entry
        // named by getGenre is looked up, and its completion state is passed to setSelected.
        CachedContent item = progressStore.getItem(itemId);
        if (item != null) {
            DownloadItem result = item.getSource();
            result.setSeriesTitle(item.getThumbnailUrl());
            result.setPlaybackUrl(item.getRequestUrl());
            if (result.isPlayable()) {
                String grandParentId = result.getGenre();
                CachedContent parent = progressStore.getItem(grandParentId);
                result.setSelected(isCompleted(parent));
            }
            return Single.just(result);
        } else {
            return Single.never();
        }
    }

    @Override
    public RecyclerView.Adapter<BaseViewHolder> createAdapter(Context context,
                                                              io.reactivex.disposables.CompositeDisposable disposables,
                                                              String templateTitle,
                                                              boolean isContinueWatching,
                                                              BiFunction<String, Class, Void> biFunction) {
        return adapterFactory.createAdapter(context, disposables, templateTitle, isContinueWatching, biFunction);
    }

    @Override
    public PlaybackEventListener getAnalytics() {
        return analytics;
    }

    @Override
    public int getChainPlaySqueezeBack() {
        return chainPlaySqueezeBackMs;
    }

    @Override
    public void saveProgress(String contentId, long progress) {
        // Unlike saveResumePoint, the value is stored as given, with no seconds conversion and no
        // remote save.
        progressStore.updateResumePoint(contentId, progress);
    }

    @Override
    public boolean isAuthorized2() {
        return accountActions.isAuthorized();
    }

    @Override
    public boolean isProgressMissing(String itemId) {
        CachedContent download = progressStore.getItem(itemId);
        return download == null;
    }

    @Override
    public int getChainPlayCountdown() {
        return chainPlayCountdownMs;
    }

    @Override
    public io.reactivex.Completable saveProgressCompletable(String contentId, long progress) {
        // Uses setStoredSize, not updateResumePoint as saveProgress does.
        return progressStore.setStoredSize(contentId, progress);
    }

    @Override
    public int getRating2(String itemId) {
        // Integer division halves the stored rating and drops any odd remainder; for example, 7
        // gives 3.
        return contentActions.getProfileActions().getProfileModel().getRating(itemId) / 2;
    }

    @Override
    public Single<DownloadItem> getPlaybackMeta(String itemId) {
        // Requests full expansion for the item. For TV shows the same params object is later
        // switched to PARENT. The result fails with NoSuchElementException when the item has no
        // video.
        final ItemParams itemParams = new ItemParams(itemId);
        itemParams.setExpandType(ItemParams.ExpandType.ALL);

        return getVideosForItem(itemId)
                .flatMap(mediaFile -> fetchItemForPlayback(itemParams, mediaFile));
    }

}
