/*
 * Presents one item's detail: it chooses the primary play action, starts playback or trailer
 * playback, toggles bookmarks and drives the item's offline download. downloadState mirrors the
 * download record. The constructor seeds it from cached content, and startDownload replaces it
 * first with a QUEUED placeholder and then with the tokenized record. Status updates and the
 * downloads stream also replace it, finish messages mark it READY, and cancelled states reset it
 * to null. currentItem starts as the page's item detail and is replaced by fetchNextPlaybackItem,
 * which also sets playAction and reports on playbackStateSubject, while updatePlayAction sets
 * playAction from trailers, offers, subscriptions and entitlements.
 */
package app.detail2;

import analytics.events2.DownloadEvent.DownloadEventType;
import analytics.events2.ItemEvent.ItemAction;
import androidx.core.util.Pair;
import axis.android.sdk.client.account.AuthenticationRequestedException;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.common.powermode.LowPowerModel;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.model4.CachedContent;
import app.callbacks.BiAction;
import app.download3.DownloadActions;
import app.download.model.DownloadItem;
import app.download.model.DownloadItemBuilder;
import app.download4.DownloadStatusHolder;
import app.downloads.ContentDownloadModel;
import app.downloads.DownloadDialogFactory;
import axis.download.DownloadStatus;
import axis.download.DownloadStatus.DownloadState;
import axis.log.LogManager;
import download.mapping.DownloadConverter;
import app.model3.Bookmark;
import app.model3.DivaTokenizeAssetUrlRequest;
import app.model3.DivaTokenizeAssetUrlRequest.DeviceType;
import app.model3.DivaTokenizeAssetUrlRequest.DrmType;
import app.model3.DivaTokenizeAssetUrlRequest.PlayerType;
import app.model3.ItemDetail;
import app.model3.ItemSummary;
import app.model3.MediaFile;
import app.model3.NextPlaybackItem;
import app.model3.Offer;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.TokenizeAssetUrlResponse;
import app.network.NetworkStatusStore.ConnectivityState;
import app.page.PageTemplate;
import app.page.StaticPageTemplate;
import app.pageentry.RowType;
import io.reactivex.schedulers.Schedulers;
import app.timing.ErrorConsumerFactory;
import app.util.StringUtils;
import app.util.TimeUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Single;

public class ItemDetailPresenter extends BaseItemDetailPresenter implements ContentDownloadModel {
    /**
     * Null means there is no download record. The getters then fall back to READY, -1 attempts, 0
     * minutes and not expired.
     */
    private DownloadItem downloadState;

    /**
     * WATCH, RESUME and NEXT_EPISODE are the playable actions; trackEvent reports every other
     * non-null value by name.
     */
    public enum PlayAction {
        WATCH, RESUME, SUBSCRIBE, NEXT_EPISODE, CHECK_NEXT_EPISODE, WATCH_TRAILER, COMING_SOON, UNDEFINED;
    }

    /**
     * Emits once per fetchNextPlaybackItem result. It sends true when the next item is resumed or
     * was watched before, and, for unauthorized users, when it has a first-watched date.
     */
    private final com.jakewharton.rxrelay2.PublishRelay<Boolean> playbackStateSubject = com.jakewharton.rxrelay2.PublishRelay.create();
    private final long ONE_DAY_MS = 86400000L;
    private final long THIRTY_DAYS_MS = 2592000000L;
    private final DownloadActions contentModel;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private final PlaybackHelper playbackHelper;
    private ItemDetail currentItem;
    private PlayAction playAction;

    /**
     * loadInitialState runs before the finish-message subscription, so the cached record is in
     * place before any finish message can mark it READY.
     */
    public ItemDetailPresenter(Page page, PageEntry pageEntry, ContentActions contentActions, PlaybackHelper playbackHelper, DownloadActions contentModel) {
        super(page, pageEntry, contentActions);
        this.playbackHelper = playbackHelper;
        this.currentItem = this.getItemDetail();
        this.contentModel = contentModel;
        this.loadInitialState();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        // Each message is an item identifier passed to onDownloadFinished. Stream errors go to
        // onError for logging and an analytics error event.
        this.disposables.add(DownloadStatusHolder.Companion.getInstance().getMessageStream().doOnNext(this::onDownloadFinished).subscribeWith(ErrorConsumerFactory.create((e) -> {
            this.onError(e);
        })));
    }

    /**
     * Called for each record from observeDownloadState. A CANCELLED record clears downloadState to
     * null, so getDownloadStatus falls back to READY.
     */
    private void onDownloadStateLoaded(DownloadItem downloadState) throws Exception {
        this.downloadState = downloadState;
        if (downloadState.getKind() == DownloadState.CANCELLED) {
            this.downloadState = null;
        }

    }

    /**
     * Both bookmark callbacks send ITEM_BOOKMARKED with isSecondaryActionBookmarked() as read
     * after the change.
     */
    private void onBookmarkAdded(Bookmark bookmark) throws Exception {
        this.trackItemEvent(ItemAction.ITEM_BOOKMARKED, this.isSecondaryActionBookmarked());
    }

    private void onBookmarkRemoved() throws Exception {
        this.trackItemEvent(ItemAction.ITEM_BOOKMARKED, this.isSecondaryActionBookmarked());
    }

    /**
     * Dereferences downloadState, so resetDownload needs a record to exist when it completes.
     */
    private void markPaused() throws Exception {
        this.downloadState.setCancelled(true);
    }

    /**
     * A CANCELLED status clears the record; any other status rebuilds it from the updated cached
     * content.
     */
    private void onDownloadUpdated(DownloadStatus downloadStatus, CachedContent cachedContent) throws Exception {
        this.downloadState = downloadStatus.getState() != DownloadState.CANCELLED ? DownloadConverter.toDownloadRequest(cachedContent) : null;
    }

    /**
     * Unauthorized users get an account or sign-in request and an
     * AuthenticationRequestedException. Removal yields no bookmark of its own because it is
     * chained with andThen, so a Bookmark carrying only the item id is emitted instead.
     */
    private Single<Bookmark> toggleBookmark(ProfileModel.Action action) {
        if (this.isUserAuthorized()) {
            switch(action) {
                case BOOKMARK_ADD:
                    return this.getProfileActions().addBookmark(this.itemDetailHelper.getSecondaryActionItemId()).doOnError((e) -> {
                        this.onError(e);
                    }).doOnSuccess((bookmark) -> {
                        this.onBookmarkAdded(bookmark);
                    });
                case BOOKMARK_REMOVE:
                    Bookmark bookmark = new Bookmark();
                    bookmark.setItemId(this.itemDetailHelper.getSecondaryActionItemId());
                    return this.getProfileActions().removeBookmark(this.itemDetailHelper.getSecondaryActionItemId()).doOnError((e) -> {
                        this.onError(e);
                    }).doOnComplete(() -> {
                        this.onBookmarkRemoved();
                    }).andThen(Single.just(bookmark));
                default:
                    // Only BOOKMARK_ADD and BOOKMARK_REMOVE are handled; any other action fails
                    // the Single without calling the profile service.
                    return Single.error(new IllegalStateException(MessageFormat.format("Unidentified bookmark action : {0}", action)));
            }
        } else {
            this.requestAccountCreateOrSignIn();
            return Single.error(new AuthenticationRequestedException());
        }
    }

    /**
     * Sets currentItem to the next item before checking, so hasResumePoint looks at that item. For
     * authorized users, a resume point gives RESUME, else a first-watched date gives NEXT_EPISODE,
     * else WATCH; unauthorized users always get SUBSCRIBE. Example: an authorized user with no
     * resume point and a first-watched date set gets NEXT_EPISODE, and true is emitted.
     */
    private void onNextPlaybackItem(NextPlaybackItem nextPlaybackItem) {
        ItemDetail next = nextPlaybackItem.getNext();
        this.currentItem = next;
        if (next != null) {
            boolean isCurrent;
            if (!this.isUserAuthorized()) {
                this.playAction = PlayAction.SUBSCRIBE;
                isCurrent = nextPlaybackItem.getFirstWatchedDate() != null;
            } else if (this.hasResumePoint()) {
                this.playAction = PlayAction.RESUME;
                isCurrent = true;
            } else if (nextPlaybackItem.getFirstWatchedDate() != null) {
                this.playAction = PlayAction.NEXT_EPISODE;
                isCurrent = true;
            } else {
                this.playAction = PlayAction.WATCH;
                isCurrent = false;
            }

            this.playbackStateSubject.accept(isCurrent);
        } else {
            // With no next item, currentItem is now null, playAction keeps its value and false is
            // emitted.
            this.playAction = this.getPlayAction();
            this.playbackStateSubject.accept(false);
        }

    }

    private void trackDownloadEvent(DownloadEventType eventType) {
        this.getContentModel().trackDownloadItemEvent(eventType, this.getItemSummary());
    }

    private DownloadActions getContentModel() {
        return this.contentModel;
    }

    /**
     * Whether this is a series detail is decided by the page template. The first trailer is used,
     * or null when none are available.
     */
    private ItemSummary getTrailer() {
        boolean isSeriesDetail = PageTemplate.SHOW_DETAIL == PageTemplate.fromString(this.getPage().getTemplate());
        return this.itemDetailHelper.areTrailersAvailable(isSeriesDetail) ? (ItemSummary)this.itemDetailHelper.getTrailers(isSeriesDetail).get(0) : null;
    }

    /**
     * Returns the first offer, passed as context when trackEvent reports a non-playable action, or
     * null when there are no offers.
     */
    private Offer getFirstListItem() {
        return !this.getOffers().isEmpty() ? (Offer)this.getOffers().get(0) : null;
    }

    /**
     * Asks for the bucket item with its ancestors expanded, used to look up the next playback
     * item.
     */
    private ItemParams buildItemParams() {
        ItemParams params = new ItemParams(this.getBucket().getItemId());
        params.setExpandType(ItemParams.ExpandType.ANCESTORS);
        return params;
    }

    private ItemSummary getDisplayItem() {
        return this.getItem();
    }

    /**
     * Logs the error and records an analytics error event for the current page.
     */
    private void onError(Throwable e) {
        LogManager.getDefaultLogger().error(e.getMessage(), e);
        this.analyticsActions.createErrorEvent((new AnalyticsUiModel()).throwable(e).page(this.getPage()));
    }

    /**
     * Seeds downloadState from any cached content for this item; without a cached entry it stays
     * null.
     */
    private void loadInitialState() {
        CachedContent item = this.getContentModel().getItem(this.getItemSummary().getItemId());
        if (item != null) {
            this.downloadState = DownloadConverter.toDownloadRequest(item);
        }

    }

    /**
     * True for any action other than RESUME, WATCH and NEXT_EPISODE, including null, so callers
     * check for null first.
     */
    private boolean isUndefinedAction() {
        return this.getPlayAction() != PlayAction.RESUME && this.getPlayAction() != PlayAction.WATCH && this.getPlayAction() != PlayAction.NEXT_EPISODE;
    }

    private PlayAction defaultPlayAction() {
        return this.hasResumePoint() ? PlayAction.RESUME : PlayAction.WATCH;
    }

    /**
     * Replaces the QUEUED placeholder from startDownload with a record built from the tokenized
     * URL response, and returns it for createPlaybackSession.
     */
    private DownloadItem createDownloadRequest(boolean isKidsEnabled, TokenizeAssetUrlResponse tokenizedUrl) throws Exception {
        this.downloadState = (new DownloadItemBuilder()).withUrl(tokenizedUrl.getContentUrl()).withIdentifier(this.getItemSummary().getItemId()).withTitle(this.getTitle2()).withSubtitle(tokenizedUrl.getAuthToken()).withCompleted(isKidsEnabled).build();
        return this.downloadState;
    }

    /**
     * The download start is subscribed on the io scheduler, so the work runs off the caller's
     * thread.
     */
    private io.reactivex.CompletableSource createPlaybackSession(final MediaFile mediaFile, DownloadItem request) throws Exception {
        return this.getContentModel().startDownload(request, ItemDataUtils.toPlaybackMediaMeta(this.getItemSummary(), mediaFile, null), mediaFile).subscribeOn(Schedulers.io());
    }

    /**
     * Keeps only cached content whose id equals this item's id.
     */
    private boolean isItemAccessible(CachedContent cachedContent) throws Exception {
        return StringUtils.contentEquals(cachedContent.getId(), this.getItemSummary().getItemId());
    }

    /**
     * Detail-viewed and watched events go to trackItemEvent with no extra value. Any other action
     * is reported with the lowercased play action and the first offer, but only when playAction is
     * non-null and not playable. ITEM_WATCH_CLICK also sends an item event for the page key's
     * summary. Example: ITEM_WATCH_CLICK with SUBSCRIBE sends "subscribe" plus the item event,
     * while with WATCH it sends only the item event.
     */
    public void trackEvent(ItemAction action) {
        if (action != ItemAction.ITEM_DETAIL_VIEWED && action != ItemAction.ITEM_WATCHED) {
            if (this.getPlayAction() != null && this.isUndefinedAction()) {
                this.trackItemActionEvent(action, this.getPlayAction().toString().toLowerCase(), this.getFirstListItem());
            }
        } else {
            this.trackItemEvent(action, null);
        }

        if (action == ItemAction.ITEM_WATCH_CLICK) {
            this.analyticsActions.createItemEvent(action, this.createAnalyticsModel().itemSummary(this.itemDetailHelper.getItemSummary(this.getPage().getKey())));
        }

    }

    /**
     * Messages for other identifiers, or arriving when there is no record, are ignored.
     */
    public void onDownloadFinished(String identifier) {
        if (this.downloadState != null && this.downloadState.getId().equals(identifier)) {
            this.downloadState.setKind(DownloadState.READY);
        }

    }

    /**
     * Falls back to the trailer when asked, when there is no current item, or when it has no watch
     * path. If there is no trailer either, playback is skipped and a warning is logged.
     */
    public void startPlayback(boolean playTrailer, BiAction<Boolean, Pair<Boolean, String>> callback, MediaFile.DeliveryType deliveryType) {
        ItemSummary item = playTrailer || this.getDisplayItem() == null || this.getDisplayItem().getWatchPath() == null ? this.getTrailer() : this.getDisplayItem();
        if (item != null) {
            this.playbackHelper.startPlayback(item, callback, item.getWatchPath(), item.getPath(), deliveryType);
        } else {
            LogManager.getDefaultLogger().warn("Playback could not be initiated as the item returned null");
        }

    }

    @Override
    public boolean isDownloadAvailable(String itemId) {
        return this.contentModel.isDownloadAvailable(itemId);
    }

    /**
     * Movies and programs use the page's item detail; other types use currentItem, which must then
     * be non-null. For minutes the duration is divided by 60 with truncation, so 5430 gives 90. A
     * missing duration gives 0 in either unit.
     */
    @Override
    public Integer getRuntime(boolean inMinutes) {
        ItemDetail detail = this.isMovieOrProgramDetail() ? this.getItemDetail() : this.currentItem;
        Integer runtime = detail.getDuration();
        if (runtime != null) {
            return !inMinutes ? runtime : runtime / 60;
        } else {
            return 0;
        }
    }

    public com.jakewharton.rxrelay2.PublishRelay<ConnectivityState> getConnectivityStream() {
        return this.contentActions.getConnectivityModel().getStateStream();
    }

    @Override
    public boolean isOffline() {
        // Only DISCONNECTED counts as offline; any other state counts as online.
        return this.contentActions.getConnectivityModel().getConnectivity() == ConnectivityState.DISCONNECTED;
    }

    /**
     * Returns a description: the item detail's for movies and programs, currentItem's when the
     * play action is NEXT_EPISODE, and the bucket's otherwise.
     */
    public String getItemTitle() {
        return this.isMovieOrProgramDetail() ? this.getItemDetail().getDescription() : (this.playAction == PlayAction.NEXT_EPISODE ? this.currentItem : this.getBucket()).getDescription();
    }

    /**
     * COMPLETED is tracked when this is called, before the update runs. downloadState changes only
     * after the update succeeds.
     */
    @Override
    public Single<CachedContent> handleDownloadStatus(DownloadStatus status) {
        if (status.getState() == DownloadState.COMPLETED) {
            this.trackDownloadEvent(DownloadEventType.DOWNLOAD_DOWNLOADED);
        }

        return this.contentModel.updateDownloadState(status).doOnSuccess((cachedContent) -> {
            this.onDownloadUpdated(status, cachedContent);
        });
    }

    /**
     * All three must hold: download mode on, a low power model present, and its state ENABLE. A
     * missing model gives false instead of failing.
     */
    @Override
    public boolean isDownloadAllowed() {
        return this.contentActions.getConfigActions().isEnableDownloadMode() && this.contentActions.getLowPowerModelModel() != null && this.contentActions.getLowPowerModelModel().getState() == LowPowerModel.PowerModeState.ENABLE;
    }

    /**
     * Only the latest emission is kept under backpressure. Each matching record is converted and
     * stored via onDownloadStateLoaded, and any error ends the stream quietly with no error
     * signal.
     */
    public Flowable<DownloadItem> observeDownloadState() {
        return this.getContentModel().getItemsSubject().toFlowable(io.reactivex.BackpressureStrategy.LATEST).filter((cachedContent) -> {
            return this.isItemAccessible(cachedContent);
        }).map((item) -> {
            return DownloadConverter.toDownloadRequest(item);
        }).doOnNext((downloadItem) -> {
            this.onDownloadStateLoaded(downloadItem);
        }).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public io.reactivex.Completable cancelDownload(String identifier) {
        return this.contentModel.cancelDownloadItem(identifier);
    }

    /**
     * The delete event is tracked when the Completable is created, even if it is never subscribed.
     */
    @Override
    public io.reactivex.Completable deleteDownload() {
        this.trackDownloadEvent(DownloadEventType.DOWNLOAD_DELETE);
        return this.getContentModel().deleteItem(this.getItemSummary().getItemId());
    }

    @Override
    public List<CachedContent> getDownloadList() {
        return this.contentModel.getDownloadList();
    }

    public com.jakewharton.rxrelay2.PublishRelay<Boolean> getPlaybackStatusSubject() {
        return this.playbackStateSubject;
    }

    @Override
    public boolean isOfflineDownloadPlayable() {
        return this.playbackHelper.isOfflineDownloadPlayable();
    }

    /**
     * The event and a QUEUED placeholder are set at call time, so getDownloadStatus reports QUEUED
     * before the token arrives. The download file's URL is sent as the video id of a DRM tokenize
     * request for an Android phone player, and the response builds the real record and then starts
     * the download. getDownloadFile() must return a file, because its URL is read here.
     */
    @Override
    public io.reactivex.Completable startDownload() {
        this.trackDownloadEvent(DownloadEventType.DOWNLOAD_INITIATING);
        boolean isKidsEnabled = ListUtils.getCustomProperties(this.getItemSummary().getCustomFields()).getBooleanPropertyValue(PropertyKey.IS_KIDS);
        this.downloadState = (new DownloadItemBuilder()).withKind(DownloadState.QUEUED).withIdentifier(this.getItemSummary().getItemId()).withTitle(this.getTitle2()).withCompleted(isKidsEnabled).build();
        final MediaFile mediaFile = this.playbackHelper.getDownloadFile();
        DivaTokenizeAssetUrlRequest tokenizeReq = new DivaTokenizeAssetUrlRequest();
        tokenizeReq.setVideoId(mediaFile.getUrl());
        tokenizeReq.setDrm(DrmType.WIDEVINE);
        tokenizeReq.setPlayerType(PlayerType.ANDROID);
        tokenizeReq.setDevice(DeviceType.PHONE_ANDROID);
        return this.contentActions.getAccountActions().tokenizeAssetUrl(tokenizeReq).map((tokenizedUrl) -> {
            return this.createDownloadRequest(isKidsEnabled, tokenizedUrl);
        }).flatMapCompletable((request) -> {
            return this.createPlaybackSession(mediaFile, request);
        });
    }

    /**
     * Yields three values: title, season number and episode number. The title is the season's when
     * there is a season and the item's otherwise. The array is empty when there is no currentItem.
     */
    public Object[] getAnalyticsParams() {
        Object[] params;
        if (this.currentItem != null) {
            if (this.currentItem.getSeason() != null) {
                params = new Object[]{this.currentItem.getSeason().getTitle(), this.currentItem.getSeasonNumber(), this.currentItem.getEpisodeNumber()};
            } else {
                params = new Object[]{this.currentItem.getTitle(), this.currentItem.getSeasonNumber(), this.currentItem.getEpisodeNumber()};
            }
        } else {
            params = new Object[0];
        }

        return params;
    }

    @Override
    public boolean isMobileWithWifiOnly() {
        return this.contentModel.isMobileWithWifiOnly();
    }

    /**
     * Nothing is fetched until subscribed. On success, currentItem, playAction and
     * playbackStateSubject are updated; errors are logged before they reach the subscriber.
     */
    public Single<NextPlaybackItem> fetchNextPlaybackItem() {
        return this.getProfileActions().getNextPlaybackItem(this.buildItemParams()).doOnSuccess((nextPlaybackItem) -> {
            this.onNextPlaybackItem(nextPlaybackItem);
        }).doOnError((e) -> {
            this.onError(e);
        });
    }

    /**
     * Also returns 0 when there is no download record. Otherwise the result is the difference
     * between getExpiryTime() and now, truncated to whole minutes.
     */
    @Override
    public long getMinutesUntilExpiry() {
        // Counts 30 days from the record's getSize() timestamp, or 48 hours from its getDuration()
        // (first playback) if sooner. Example: 24 hours after getSize() and unplayed, 29 × 1440 =
        // 41760 minutes remain. Returns 0 once either expiry rule applies.
        return this.downloadState != null && !this.isDownloadExpired() ? TimeUnit.MILLISECONDS.toMinutes(this.downloadState.getExpiryTime() - TimeUtils.now()) : 0L;
    }

    @Override
    public boolean isSdFileUnavailable() {
        return this.playbackHelper.isSdFileUnavailable();
    }

    /**
     * Combines the two minute values: for example, a runtime of 5430 gives 90 and a 1530 s resume
     * point gives 25, leaving 65. This needs currentItem non-null and goes below zero if the
     * resume point passes the runtime.
     */
    public int getRemainingMinutes() {
        return this.getRuntime(true) - this.getResumeMinutes();
    }

    /**
     * Synchronized read. A missing record, or a record with no kind, reports READY.
     */
    @Override
    public synchronized DownloadState getDownloadStatus() {
        return this.downloadState != null && this.downloadState.getKind() != null ? this.downloadState.getKind() : DownloadState.READY;
    }

    public int getResumeMinutes() {
        // Seconds are truncated to minutes, so 1530 s gives 25. Unlike getResumePoint, this needs
        // currentItem to be non-null.
        return (int)TimeUnit.SECONDS.toMinutes(this.getResumePointService().getResumePoint(this.currentItem.getItemId()));
    }

    @Override
    public void startPlayback(BiAction<Boolean, Pair<Boolean, String>> callback) {
        this.startPlayback(false, callback, MediaFile.DeliveryType.DOWNLOAD);
    }

    /**
     * Returns 0 instead of failing when there is no currentItem.
     */
    public int getResumePoint() {
        return this.currentItem != null ? this.getResumePointService().getResumePoint(this.currentItem.getItemId()) : 0;
    }

    @Override
    public DownloadItem getDownloadItem() {
        return this.downloadState;
    }

    public ItemDetail getItem() {
        return this.currentItem;
    }

    @Override
    public io.reactivex.Completable completeDownload(String identifier, long progress) {
        return this.contentModel.completeDownloadWithSize(identifier, progress);
    }

    public PlayAction getPlayAction() {
        return this.playAction;
    }

    /**
     * The paused event is sent only when the download is IN_PROGRESS, but pauseOrResume is
     * requested in every state.
     */
    @Override
    public io.reactivex.Completable pauseDownload() {
        if (this.getDownloadStatus() == DownloadState.IN_PROGRESS) {
            this.trackDownloadEvent(DownloadEventType.DOWNLOAD_PAUSED);
        }

        return this.getContentModel().pauseOrResume(this.getItemSummary().getItemId());
    }

    /**
     * Adds the bookmark when the item is not bookmarked and removes it otherwise, based on the
     * state at call time.
     */
    public Single<Bookmark> toggleBookmarkAction() {
        return !this.isSecondaryActionBookmarked() ? this.toggleBookmark(ProfileModel.Action.BOOKMARK_ADD) : this.toggleBookmark(ProfileModel.Action.BOOKMARK_REMOVE);
    }

    @Override
    public void openDownloads() {
        // Opens the My Downloads static page under the /downloads/playback route.
        this.getContentActions().getPageActions().changeToStaticPage("/downloads/playback", DownloadDialogFactory.createPageRoute(StaticPageTemplate.MY_DOWNLOADS.toString(), "/downloads/playback"));
    }

    @Override
    public boolean hasItemDetail() {
        return this.getItem() != null;
    }

    public boolean hasResumePoint() {
        return this.currentItem != null && this.getResumePointService().hasResumePoint(this.currentItem.getItemId());
    }

    /**
     * -1 marks that there is no download record.
     */
    @Override
    public int getAttempts() {
        return this.downloadState != null ? this.downloadState.getAttempts() : -1;
    }

    @Override
    public void openPreferences() {
        this.contentActions.getPageActions().changePage("/account/preferences", false);
    }

    /**
     * Checks run in a fixed priority: coming-soon trailer, coming-soon offer, series detail,
     * entitled subscriber, authorized free content, then SUBSCRIBE. Example: a non-series item for
     * an authorized user without subscriptions, where the content is free to watch, gets WATCH or
     * RESUME from defaultPlayAction.
     */
    public void updatePlayAction() {
        if (this.hasComingSoonTrailer()) {
            this.playAction = PlayAction.WATCH_TRAILER;
        } else if (this.hasComingSoonOffer()) {
            this.playAction = PlayAction.COMING_SOON;
        } else if (this.isSeriesDetail()) {
            if (this.isUserAuthorized() && !this.contentActions.getAccountActions().getAccountModel().getSubscriptions().isEmpty()) {
                this.playAction = PlayAction.CHECK_NEXT_EPISODE;
            } else {
                this.playAction = PlayAction.SUBSCRIBE;
            }
        } else if (this.isUserAuthorized() && !this.contentActions.getAccountActions().getAccountModel().getSubscriptions().isEmpty() && this.contentActions.getAccountActions().getBeinEntitlementsService().hasEntitlement(this.getItemSummary())) {
            this.playAction = this.defaultPlayAction();
        } else if (this.isUserAuthorized() && this.contentActions.getAccountActions().getBeinEntitlementsService().isFreeToWatchContent(this.getItemSummary())) {
            this.playAction = this.defaultPlayAction();
        } else {
            this.playAction = PlayAction.SUBSCRIBE;
        }

    }

    /**
     * Does nothing; downloadState is left as it is.
     */
    @Override
    public void onDownloadCleared() {
    }

    /**
     * True when the item has either of the two HD category row types.
     */
    public boolean isHdEntitled() {
        return this.containsCategory(RowType.DH_2) || this.containsCategory(RowType.BEIN_DH_2);
    }

    /**
     * After the reset completes, markPaused flags the record as cancelled.
     */
    @Override
    public io.reactivex.Completable resetDownload(String identifier) {
        return this.contentModel.resetDownload(identifier).doOnComplete(() -> {
            this.markPaused();
        });
    }

    @Override
    public boolean isDownloadModeEnabled() {
        return this.contentActions.getConfigActions().isEnableDownloadMode();
    }

    // 172800000 ms = 48 hours, 2592000000 ms = 30 days
    @Override
    public boolean isDownloadExpired() {
        // A zero getDuration() skips the 48-hour rule, while the 30-day rule from getSize() always
        // applies. Both comparisons are strict, so a record exactly at its limit is not yet
        // expired. Example: a download first played at T expires once now exceeds T + 172800000.
        if (this.downloadState != null) {
            long unavailable;
            if (this.downloadState.getDuration() != 0L) {
                unavailable = this.downloadState.getDuration() + 172800000L;
                if (unavailable < TimeUtils.now()) {
                    return true;
                }
            }

            unavailable = this.downloadState.getSize() + 2592000000L;
            if (TimeUtils.now() > unavailable) {
                return true;
            }
        }

        return false;
    }

    @Override
    public PlaybackLookupState getPlaybackLookupState() {
        return this.playbackHelper.getLookupState();
    }
}
