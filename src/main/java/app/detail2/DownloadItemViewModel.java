/*
 * Backs the download controls for one item: it tracks that item's download as a single
 * currentItem, drives start, pause, reset, cancel and delete through the download repository, and
 * reports status, expiry and playability. The item is matched everywhere by itemArgs.getTitle(),
 * against repository entries, status messages and download ids. currentItem is written from
 * several paths, including the status-message subscription, observeItemUpdates,
 * handleDownloadStatus, loadCurrentItem and startDownload, so whichever runs last decides what the
 * getters report. Analytics events for start, pause, delete and completion are recorded before the
 * matching repository call.
 */
package app.detail2;

import androidx.core.util.Pair;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import axis.android.sdk.common.powermode.LowPowerModel;

import analytics.events2.DownloadEvent.DownloadEventType;

import app.callbacks.BiAction;

import download.mapping.DownloadConverter;
import app.download.model.DownloadItem;
import app.download.model.DownloadItemBuilder;
import axis.download.DownloadStatus;
import axis.download.DownloadStatus.DownloadState;

import app.download3.DownloadActions;

import app.download4.DownloadStatusHolder;

import app.downloads.ContentDownloadModel;
import app.downloads.DownloadDialogFactory;

import axis.log.LogManager;

import app.model3.DivaTokenizeAssetUrlRequest;
import app.model3.ItemDetail;
import app.model3.MediaFile;
import app.model3.Offer;
import app.model3.TokenizeAssetUrlResponse;

import app.model4.CachedContent;

import app.network.NetworkStatusStore;

import app.page.StaticPageTemplate;

import app.tile.DetailedTileModel;

import app.timing.ErrorConsumerFactory;
import io.reactivex.schedulers.Schedulers;

import app.util.StringUtils;
import app.util.TimeUtils;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public class DownloadItemViewModel implements ContentDownloadModel {

    /**
     * 86,400,000 ms; isDownloadExpired allows two of these past the duration value.
     */
    private final long dayMillis = 24L * 60L * 60L * 1000L;

    /**
     * 2,592,000,000 ms; isDownloadExpired allows this much past the size value.
     */
    private final long thirtyDaysMillis = 30L * 24L * 60L * 60L * 1000L;
    private final DetailedTileModel itemArgs;

    private final ContentActions contentActions;
    private final DownloadActions itemRepository;
    private final PlaybackHelper playbackHelper;
    /**
     * Holds the status-message subscription made in the constructor.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Null until a download is started, loaded or observed; reset to null when a cancelled state
     * arrives.
     */
    private DownloadItem currentItem;

    public DownloadItemViewModel(
            ContentActions contentActions,
            PlaybackHelper playbackHelper,
            DetailedTileModel itemArgs,
            DownloadActions itemRepository) {
        this.contentActions = contentActions;
        this.playbackHelper = playbackHelper;
        this.itemArgs = itemArgs;
        this.itemRepository = itemRepository;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        // Every id on the shared status stream reaches onItemUpdated; errors go to onError through
        // the consumer.
        disposables.add(DownloadStatusHolder.Companion.getInstance()
                .getMessageStream()
                .doOnNext(this::onItemUpdated)
                .subscribeWith(ErrorConsumerFactory.create(this::onError)));
    }

    @Override
    public Completable completeDownload(String contentId, long size) {
        return itemRepository.completeDownloadWithSize(contentId, size);
    }

    private AccountActions getAccountActions() {
        return contentActions.getAccountActions();
    }

    private ResumePointService getResumePointService() {
        return getAccountActions().getResumePointService();
    }

    public void onItemUpdated(String id) {
        // Only a message carrying this item's id changes state, and only if a download item is
        // already held.
        if (itemArgs.getTitle().equals(id) && currentItem != null) {
            currentItem.setKind(DownloadState.READY);
        }
    }

    public void onError(Throwable throwable) {
        LogManager.getDefaultLogger().error("ItemViewModel", "onError method is override method " + throwable);
    }

    private boolean isKidsProperty() {
        // Reads the IS_KIDS flag from the item's custom fields; its value is stored as the item's
        // completed flag.
        return ListUtils
                .getCustomProperties(itemArgs.getAccount().getCustomFields())
                .getBooleanPropertyValue(PropertyKey.IS_KIDS);
    }

    private DownloadItem createDownloadItem(boolean kids, TokenizeAssetUrlResponse s) throws Exception {
        // Replaces the QUEUED placeholder from startDownload with an item built from the tokenize
        // response's content URL and auth token.
        currentItem = new DownloadItemBuilder()
                .withUrl(s.getContentUrl())
                .withIdentifier(itemArgs.getTitle())
                .withTitle(itemArgs.getImageUrl())
                .withSubtitle(s.getAuthToken())
                .withCompleted(kids)
                .build();

        return currentItem;
    }

    private CompletableSource createDownloadRequest(
            ItemDetail itemDetail,
            MediaFile mediaFile,
            DownloadItem entry) throws Exception {
        // Uses the fetched detail for the playback metadata when present, otherwise the item held
        // in itemArgs; the request runs on the io scheduler.
        return itemRepository.startDownload(
                entry,
                ItemDataUtils.toPlaybackMediaMeta(itemDetail == null ? itemArgs.getAccount() : itemDetail,
                        mediaFile,
                        null), mediaFile)
                .subscribeOn(Schedulers.io());
    }

    private SingleSource downloadRequestFor(
            Observable<DownloadItem> tokenized,
            MediaFile mediaFile,
            ItemDetail detail) throws Exception {
        // Each item emitted by tokenized starts one download request; the Single emits FALSE once
        // all of them complete, or errors if one fails.
        return tokenized
                .flatMapCompletable((Function<DownloadItem, CompletableSource>) item -> createDownloadRequest(detail, mediaFile, item))
                .toSingleDefault(Boolean.FALSE);
    }

    private boolean matchesItem(CachedContent request) throws Exception {
        return StringUtils.contentEquals(request.getId(),
                itemArgs.getTitle());
    }

    private void setCurrentItem(DownloadItem item) throws Exception {
        currentItem = item;

        // A CANCELLED update clears the held item so getDownloadStatus falls back to READY.
        if (item.getKind() == DownloadState.CANCELLED) {
            currentItem = null;
        }
    }

    private void resumeDownload() throws Exception {
        currentItem.setCancelled(true);
    }

    private void updateCurrentItem(
            DownloadStatus status,
            CachedContent item) throws Exception {
        // A cancelled status clears the item; any other status rebuilds it from the cached content
        // the repository returned.
        if (status.getState() != DownloadState.CANCELLED) {
            currentItem = DownloadConverter.toDownloadRequest(item);
        } else {
            currentItem = null;
        }
    }

    private void trackDownloadEvent(DownloadEventType event) {
        itemRepository.trackDownloadItemEvent(event, itemArgs.getAccount());
    }

    /**
     * check if all offers are coming soon
     *
     * @return true if there is at least one offer and all offers are coming soon
     */
    private boolean allComingSoon() {
        // Stays false for an empty offer list, so no offers gives false; any offer not COMINGSOON
        // returns false at once.
        boolean checked = false;
        for (Offer offer : itemArgs.getAccount().getOffers()) {
            if (offer.getAvailability() != Offer.Availability.COMINGSOON) {
                return false;
            } else {
                checked = true;
            }
        }
        return checked;
    }

    public boolean isDownloadable() {
        // Needs an authorized user, a selected item and at least one offer, with every offer
        // COMINGSOON.
        return itemRepository.isUserAuthorized()
                && itemArgs.isSelected()
                && !itemArgs.getAccount().getOffers().isEmpty()
                && allComingSoon();
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    public Flowable<DownloadItem> observeItemUpdates() {
        // LATEST keeps only the newest repository update when the subscriber lags; entries for
        // other ids are dropped and errors end the stream without a signal.
        return itemRepository
                .getItemsSubject()
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                .filter(this::matchesItem)
                .map(DownloadConverter::toDownloadRequest)
                .doOnNext(this::setCurrentItem)
                .onErrorResumeNext(Flowable.empty());
    }

    public DetailedTileModel getItemArgs() {
        return itemArgs;
    }

    public void loadCurrentItem() {
        CachedContent item = itemRepository
                .getItem(itemArgs.getTitle());

        // When the repository has no entry for this id, the current item is left as it was.
        if (item != null) {
            currentItem = DownloadConverter.toDownloadRequest(item);
        }
    }

    public boolean refreshWatchedStatus() {
        final Pair<Boolean, Integer> watchedStatus = getResumePointService()
                .getWatchedStatusForItem(itemArgs.getTitle(), itemArgs.getRatingValue());

        // The progress is set even when the lookup returns null; the return value says whether a
        // status was found.
        itemArgs.setProgress(watchedStatus);

        return watchedStatus != null;
    }

    @Override
    public boolean isOffline() {
        return contentActions.getConnectivityModel().getConnectivity() == NetworkStatusStore.ConnectivityState.DISCONNECTED;
    }

    @Override
    public Single<CachedContent> handleDownloadStatus(DownloadStatus state) {
        // Only a COMPLETED status records the downloaded event, and it does so before the
        // repository update runs.
        if (state.getState() == DownloadState.COMPLETED) {
            trackDownloadEvent(DownloadEventType.DOWNLOAD_DOWNLOADED);
        }

        return itemRepository
                .updateDownloadState(state)
                .doOnSuccess(s -> updateCurrentItem(state, s));
    }

    @Override
    public boolean isDownloadAllowed() {
        // Download mode must be on and the low power model must exist and be in state ENABLE.
        return contentActions.getConfigActions().isEnableDownloadMode()
                && contentActions.getLowPowerModelModel() != null
                && contentActions.getLowPowerModelModel().getState() == LowPowerModel.PowerModeState.ENABLE;
    }

    @Override
    public Completable cancelDownload(String id) {
        return itemRepository.cancelDownloadItem(id);
    }

    @Override
    public Completable deleteDownload() {
        trackDownloadEvent(DownloadEventType.DOWNLOAD_DELETE);
        return itemRepository.deleteItem(itemArgs.getTitle());
    }

    @Override
    public List<CachedContent> getDownloadList() {
        return itemRepository.getDownloadList();
    }

    @Override
    public boolean isOfflineDownloadPlayable() {
        return playbackHelper.isOfflineDownloadPlayable();
    }

    @Override
    public Completable startDownload() {
        // The event is recorded as soon as the Completable is built, before anyone subscribes to
        // it.
        trackDownloadEvent(DownloadEventType.DOWNLOAD_INITIATING);

        boolean kids = isKidsProperty();
        // A QUEUED placeholder makes getDownloadStatus report QUEUED while the tokenize and detail
        // calls are pending.
        currentItem = new DownloadItemBuilder()
                .withKind(DownloadState.QUEUED)
                .withIdentifier(itemArgs.getTitle())
                .withTitle(itemArgs.getImageUrl())
                .withCompleted(kids)
                .build();

        MediaFile file = playbackHelper.getDownloadFile();
        DivaTokenizeAssetUrlRequest request = new DivaTokenizeAssetUrlRequest();

        // The video id is set only when a download file with a URL exists; otherwise the request
        // goes out without it.
        if (file != null && file.getUrl() != null) {
            request.setVideoId(file.getUrl());
        }

        request.setDrm(DivaTokenizeAssetUrlRequest.DrmType.WIDEVINE);
        request.setPlayerType(DivaTokenizeAssetUrlRequest.PlayerType.ANDROID);
        request.setDevice(DivaTokenizeAssetUrlRequest.DeviceType.PHONE_ANDROID);

        ItemParams params = new ItemParams(itemArgs.getTitle());
        params.setExpandType(ItemParams.ExpandType.ALL);

        // This Observable is subscribed to only inside downloadRequestFor, after getItem has
        // emitted the detail.
        Observable<DownloadItem> tokenized = contentActions.getAccountActions()
                .tokenizeAssetUrl(request)
                .map(response -> createDownloadItem(kids, response));

        // The chain is detail fetch, then tokenize, then repository start; ignoreElement drops the
        // FALSE default so only completion or error reaches the caller.
        return contentActions.getItemActions()
                .getItem(params)
                .flatMap(detail -> downloadRequestFor(tokenized, file, detail))
                .ignoreElement()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isMobileWithWifiOnly() {
        return itemRepository.isMobileWithWifiOnly();
    }

    @Override
    public long getMinutesUntilExpiry() {
        // Gives 0 with no item or an expired one; toMinutes truncates, so 5,459,999 ms left gives
        // 90.
        return currentItem != null && !isDownloadExpired()
                ? TimeUnit.MILLISECONDS.toMinutes(currentItem.getExpiryTime() - TimeUtils.now())
                : 0;
    }

    @Override
    public boolean isSdFileUnavailable() {
        return playbackHelper.isSdFileUnavailable();
    }

    @Override
    public synchronized DownloadState getDownloadStatus() {
        // No item, or an item with no kind, reads as READY.
        return currentItem != null && currentItem.getKind() != null
                ? currentItem.getKind()
                : DownloadState.READY;
    }

    @Override
    public void startPlayback(BiAction<Boolean, Pair<Boolean, String>> callback) {
        playbackHelper.startPlayback(itemArgs.getAccount(), callback, null, null, MediaFile.DeliveryType.DOWNLOAD);
    }

    @Override
    public DownloadItem getDownloadItem() {
        return currentItem;
    }

    @Override
    public boolean isDownloadAvailable(String id) {
        return itemRepository.isDownloadAvailable(id);
    }

    @Override
    public Completable pauseDownload() {
        // The paused event is recorded only when the download is IN_PROGRESS; the repository call
        // runs either way.
        if (getDownloadStatus() == DownloadState.IN_PROGRESS) {
            trackDownloadEvent(DownloadEventType.DOWNLOAD_PAUSED);
        }

        return itemRepository.pauseOrResume(itemArgs.getTitle());
    }

    @Override
    public void openDownloads() {
        contentActions.getPageActions().changeToStaticPage(
                "/downloads/playback",
                DownloadDialogFactory.createPageRoute(StaticPageTemplate.MY_DOWNLOADS.toString(), "/downloads/playback"));
    }

    @Override
    public int getAttempts() {
        // -1 means no download item is held.
        if (currentItem != null) {
            return currentItem.getAttempts();
        }

        return -1;
    }

    @Override
    public void openPreferences() {
        contentActions.getPageActions().changePage("/account/preferences", false);
    }

    @Override
    public void onDownloadCleared() {

    }

    @Override
    public Completable resetDownload(String id) {
        // After the repository reset completes, resumeDownload sets the cancelled flag on the held
        // item.
        return itemRepository
                .resetDownload(id)
                .doOnComplete(this::resumeDownload);
    }

    @Override
    public boolean isDownloadModeEnabled() {
        return contentActions.getConfigActions().isEnableDownloadMode();
    }

    @Override
    public boolean hasItemDetail() {
        return itemArgs.getAccount() != null;
    }

    @Override
    public boolean isDownloadExpired() {
        if (currentItem != null) {
            // Example: with a nonzero duration D, the item is expired once now passes D +
            // 172,800,000; otherwise it is expired once now passes size + 2,592,000,000.
            if (currentItem.getDuration() != 0 && currentItem.getDuration() + 2 * dayMillis < TimeUtils.now()) {
                return true;
            } else if (TimeUtils.now() > currentItem.getSize() + thirtyDaysMillis) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PlaybackLookupState getPlaybackLookupState() {
        return playbackHelper.getLookupState();
    }
}
