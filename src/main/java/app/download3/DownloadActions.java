/*
 * Coordinates offline video downloads across three parts: a download engine (downloadManager), a
 * local store of download requests (repository), and the account profile API that records each
 * device's downloads. The engine is keyed by user-scoped ids from idMapper, while the store, the
 * server and downloadStatuses use plain ids. startDownload prepares a CachedContent, fetches its
 * manifest and metadata, stores the request and hands it to the engine. Engine progress flows
 * through getItemsStream into updateDownloadState, which saves state, reports DOWNLOADING and
 * DOWNLOADED to the profile, and pushes items into itemSubject. syncDownloads has to run first to
 * load requests, initialise the engine and start that progress subscription.
 */
package app.download3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.URLUtil;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileType;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.util.DeviceUtils;

import app.timing.ErrorConsumerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.renrovo.divaboadapter.feedpublisher.model.FeedPublisherVideoMetadata;
import com.renrovo.divaboadapter.feedpublisher.model.Source;
import com.google.gson.Gson;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.todtv.tod.R;

import account.downloads.DownloadListManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.download2.DownloadRequestManager;
import app.download2.DownloadException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import app.model3.ItemsDownloadRequest;
import app.model3.AccountDevices;
import app.model3.MediaFile;
import app.model3.UpdateItemDownloadRequest;
import app.model3.UpdateItemDownloadRequest.DownloadAction;
import app.model3.Device;
import app.model3.ItemDetail;
import app.model3.ItemDownloadAction;
import app.model3.ItemDownloadInfo;
import app.model3.ItemSummary;

import app.network.NetworkStatusStore;

import app.download.provider.DownloadController;
import app.download.di.DownloadErrors;
import app.download.di.ExoDownloadManager;
import app.download.di.StorageSpaceRule;


import app.download.model.DownloadItem;
import app.model4.CachedContent;
import app.model4.ContentOwner;

import app.payload.DeviceInfo;
import app.dialog.DateFormatUtils;
import analytics.events2.DownloadEvent;
import axis.log.LogManager;
import axis.download.DownloadStatus;
import download.mapping.DownloadConverter;
import app.util.AppUtils;
import app.logging3.HttpDownloader;
import app.logging3.NoMediaLogWriter;
import app.logging3.StorageHelper;
import app.download4.FileDownloader;
import app.download4.DownloadStatusHolder;
import app.functional.CursorResource;
import com.google.android.exoplayer2.offline.Download;
import json.JsonMapper;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DownloadActions {

    private final Context context;
    private final DownloadController downloadManager;
    private final DownloadRequestManager repository;
    private final AccountContentHelper accountContentHelper;
    private final AccountIdMapper idMapper;
    /**
     * Replays the most recent CachedContent to new subscribers; getItemsStream feeds it with each
     * entity that updateDownloadState saved or deleted.
     */
    private BehaviorRelay<CachedContent> itemSubject = BehaviorRelay.create();
    /**
     * Holds the fire-and-forget subscriptions started by this class, including server calls, item
     * refreshes and the progress stream.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept separately so that subscribeToItemChanges can tell whether a progress subscription is
     * still live and avoid starting a second one.
     */
    private Disposable itemChangesDisposable;
    /**
     * Last action reported to the server for each plain item id. It lets updateDownloadStatus send
     * DOWNLOADING once and DOWNLOADED only after DOWNLOADING. Entries are dropped on deletion.
     */
    private final HashMap<String, DownloadAction> downloadStatuses = new HashMap<>();
    private final SessionManager sessionManager;
    private final NetworkStatusStore networkMonitor;
    private final AxisHttpClient httpClient;
    private final StorageSpaceRule downloadConfig;
    private final AccountActions accountActions;
    private final ItemActions itemActions;
    private final ContentActions contentActions;

    /**
     * Only stores the collaborators. The engine is not initialised and progress is not observed
     * until syncDownloads runs.
     */
    public DownloadActions(Context context,
                           ExoDownloadManager downloadManager,
                           DownloadRequestManager repository,
                           AccountContentHelper accountContentHelper,
                           AccountIdMapper idMapper,
                           SessionManager sessionManager,
                           NetworkStatusStore networkMonitor,
                           AxisHttpClient httpClient,
                           StorageSpaceRule downloadConfig,
                           AccountActions accountActions,
                           ItemActions itemActions,
                           ContentActions contentActions) {
        this.context = context;
        this.downloadManager = downloadManager;
        this.repository = repository;
        this.accountContentHelper = accountContentHelper;
        this.idMapper = idMapper;
        this.sessionManager = sessionManager;
        this.networkMonitor = networkMonitor;
        this.httpClient = httpClient;
        this.downloadConfig = downloadConfig;
        this.accountActions = accountActions;
        this.itemActions = itemActions;
        this.contentActions = contentActions;
    }

    /**
     * Identity helper used as the toSingle callable, so the Single emits the same entity once the
     * store operation completes.
     */
    private static CachedContent returnItem(CachedContent cachedContent) throws Exception {
        return cachedContent;
    }

    private static CachedContent returnItemAsIs(CachedContent cachedContent) throws Exception {
        return cachedContent;
    }

    private static void logProgressUpdateAborted(Throwable e) throws Exception {
        LogManager.getDefaultLogger().error("Progress update is aborted !", e);
    }

    private static void logProgressNotUpdated(Throwable e) {
        LogManager.getDefaultLogger().error("Download Progress not updated : ", e);
    }

    private static boolean isItemAvailable(CachedContent content) {
        return content.isDownloaded();
    }

    private static void logResumePointError(String downloadId, Throwable e) {
        LogManager.getDefaultLogger().error("DownloadActions", "Error update resume point for itemId: " + downloadId + " with error " + e);
    }

    /**
     * Publishes the status through the shared DownloadStatusHolder instance. deleteDownloadItem
     * uses it to announce a CANCELLED state for the user-scoped id.
     */
    private static void persistDownloadState(DownloadStatus status) throws Exception {
        DownloadStatusHolder.Companion
                .getInstance()
                .updateStatus(status);
    }

    private static void removeIfNotCancelled(DownloadStatus status, CachedContent content) throws Exception {
        if (status.getState() != DownloadStatus.DownloadState.CANCELLED)
            DownloadConverter.toDownloadRequest(content);
    }


    /**
     * Runs after the server accepts a batch delete. Pending offline deletions are cleared only
     * when the device is online and the list is non-empty.
     */
    private void onClearSuccess() {
        clearOfflineDeletedItems();
    }

    /**
     * Success handler for the per-item server fetch in refreshItemsFromServer; it only logs.
     */
    private void checkItemValid(ItemDetail itemDetail) {
        LogManager.getDefaultLogger().debug("DownloadActions", "checkItemValid method is future purpose");
    }

    private void onCompleteDownloadProgress(CursorResource<ItemDownloadInfo> cursorResource) {
        LogManager.getDefaultLogger().debug("onCompleteDownloadProgress: " + cursorResource);
    }

    /**
     * Error handler for refreshItemsFromServer. It acts only on an AxisApiException with response
     * code 404 and ignores every other error. The item id is read from the service error message
     * rather than from the request.
     */
    private void deleteItemOnNotFound(Throwable throwable) {
        if (!(throwable instanceof AxisApiException)) {
            return;
        }
        AxisApiException exception = (AxisApiException) throwable;
        if (exception.getAxisServiceError().getResponseCode() == 404) {
            String errorMsg = exception.getAxisServiceError().getServiceError().getMessage();
            // Matches the first run of digits wrapped in single quotes. A message such as "Item
            // '12345' not found" yields "'12345'", and stripping the quotes on the next lines
            // gives the id "12345".
            Pattern regexPattern = Pattern.compile("'\\d+'", Pattern.DOTALL);
            Matcher regexMatcher = regexPattern.matcher(errorMsg);
            if (regexMatcher.find() && regexMatcher.group().length() > 0) {
                String id = regexMatcher.group(0).replaceAll("'", "");
                // The local delete is fire-and-forget. A failure goes to onErrorDownloadInfo, and
                // a stored request that is already gone surfaces there as NOT_EXISTS.
                disposables.add(deleteItem(id)
                        .doOnError(this::onErrorDownloadInfo)
                        .subscribe());
            }
        }
    }

    /**
     * Matches this device's id against the account's device list, ignoring case. A null account, a
     * null device list or an empty list all count as not registered. The callback always receives
     * the outcome, including after an attempted wipe.
     */
    private void checkDeviceRegistered(AccountDevices accountDevices, boolean validate, DownloadListManager.Callback callback) {
        boolean isDeviceRegistered = false;
        if (accountDevices != null && accountDevices.getDevices() != null && accountDevices.getDevices().size() > 0) {
            for (Device device : accountDevices.getDevices()) {
                if (device.getId().equalsIgnoreCase(DeviceUtils.getDeviceID(context))) {
                    isDeviceRegistered = true;
                    break;
                }
            }
        }
        // A non-validating call wipes all stored downloads of an unregistered device when there
        // are any. A successful wipe reports the not-registered result to the callback.
        if (isDeviceRegistered) {
            callback.onResult(true, null);
        } else if (!validate && repository.getRequestIds() != null && repository.getRequestIds().size() > 0) {
            disposables.add(deleteAllUserDownloads()
                    .subscribe(() -> callback.onResult(false, new Throwable("Device not register")),
                            er -> onDeleteAllError(callback, er)));
        } else {
            callback.onResult(false, new Throwable("Device not register"));
        }
    }

    /**
     * Clears the ids queued for deletion while offline, but only once connected and only when
     * there are any.
     */
    private void clearOfflineDeletedItems() {
        if (!isOffline() && sessionManager.getOfflineDeletedItems() != null && sessionManager.getOfflineDeletedItems().size() > 0) {
            sessionManager.clearOfflineDeletedItems();
        }
    }

    /**
     * Reports a failure to the callback, passing the throwable unchanged.
     */
    private void notifyFailure(Throwable throwable, DownloadListManager.Callback callback) {
        callback.onResult(false, throwable);
    }

    /**
     * Shared error handler for server calls. An error with no message also clears the queued
     * offline deletions.
     */
    private void onErrorDownloadInfo(Throwable throwable) {
        LogManager.getDefaultLogger().warn("onErrorDownloadInfo: " + throwable.getMessage());
        if (throwable.getMessage() == null) {
            clearOfflineDeletedItems();
        }
    }

    /**
     * togglePauseResume only yields PAUSED or RESUMED. PAUSED pauses the engine download and
     * anything else resumes it, in both cases under the user-scoped id.
     */
    private Completable pauseOrResumeDownload(String id, DownloadStatus.DownloadState state) {
        return state == DownloadStatus.DownloadState.PAUSED ? downloadManager.pause(idMapper.toUserScopedId(id)) : downloadManager.resume(idMapper.toUserScopedId(id));
    }

    /**
     * Idempotent: a second call while the progress subscription is live does nothing. The success
     * consumer is empty because all the work happens inside the stream, through saving in
     * updateDownloadState and pushing into itemSubject.
     */
    private void subscribeToItemChanges() {
        if (itemChangesDisposable != null && !itemChangesDisposable.isDisposed()) {
            return;
        }
        itemChangesDisposable = getItemsStream()
                .subscribe(item -> { }, DownloadActions::logProgressNotUpdated);
        disposables.add(itemChangesDisposable);
    }

    /**
     * Order of teardown: remove the engine download under the scoped id, delete the stored request
     * for the current user, remove the item from the server profile, forget its reported status,
     * and finally publish CANCELLED. Because steps are joined with andThen, a failing step stops
     * the later ones.
     */
    private Completable deleteDownloadItem(String id) {
        String userScopedId = idMapper.toUserScopedId(id);
        DownloadStatus status = new DownloadStatus(userScopedId);
        status.setState(DownloadStatus.DownloadState.CANCELLED);

        // The andThen arguments are built when this chain is assembled. removeDownloadFromProfile
        // therefore queues an offline deletion, and removeDownloadStatus drops the map entry,
        // right away, before the engine removal runs.
        return downloadManager.remove(userScopedId)
                .andThen(repository.deleteForOwner(id, getUserId()))
                .andThen(removeDownloadFromProfile(id))
                .andThen(removeDownloadStatus(id))
                .andThen(Completable.fromAction(() -> persistDownloadState(status)))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The map entry is removed when this method is called, not when the returned Completable is
     * subscribed.
     */
    private Completable removeDownloadStatus(String id) {
        // download status no longer needed
        downloadStatuses.remove(id);
        return Completable.complete();
    }

    /**
     * While offline, the id is queued in sessionManager for syncOfflineDeletions, and the returned
     * Completable completes at once. Online, the server removal for this device is returned to run
     * on subscription.
     */
    private Completable removeDownloadFromProfile(String id) {
        if (isOffline()) {
            // if offline, mark item for delete when network returns
            sessionManager.addOfflineDeletedItems(SingletonLists.singletonList(id));
            return Completable.complete();
        } else {
            return accountActions.getProfileActions().removeDownload(id, DeviceUtils.getDeviceID(context));
        }
    }

    /**
     * Applies the engine's cache type, then runs prepareItemForDownload again. The request is
     * stored only here and only after that check, so a preparation call made earlier in
     * startDownload does not turn this one into a rejection. The engine receives a scoped copy,
     * and the store keeps the plain-id item.
     */
    private Completable enqueueDownload(CachedContent content, String downloadUrl, String manifestUrl) {
        content.getSource().setCacheType(downloadManager.getCacheType());
        if (prepareItemForDownload(content)) {
            return repository.addRequest(content)
                    .subscribeOn(Schedulers.io())
                    .andThen(downloadManager.download(idMapper.copyWithScopedId(content), downloadUrl, manifestUrl));
        }

        // At this point prepareItemForDownload has already published an ERROR status for the id.
        return Completable.error(new DownloadException(MessageFormat.format("Download item {0} is already available in the queue", content.getId()), DownloadException.DownloadErrorType.ALREADY_EXISTS));
    }

    /**
     * Sends at most one server report per transition. The first IN_PROGRESS seen for an id sends
     * DOWNLOADING. COMPLETED sends DOWNLOADED only if DOWNLOADING was recorded earlier in this
     * instance, so a download that completes without a recorded IN_PROGRESS is not reported.
     */
    private void updateDownloadStatus(String id, DownloadStatus status, CachedContent content) {
        if (status.getState() == DownloadStatus.DownloadState.IN_PROGRESS
                && !downloadStatuses.containsKey(id)) {
            downloadStatuses.put(id, DownloadAction.DOWNLOADING);
            updateItemDownloadStatus(id, DownloadAction.DOWNLOADING);
        } else if (status.getState() == DownloadStatus.DownloadState.COMPLETED
                && downloadStatuses.containsKey(id)
                && downloadStatuses.get(id) == DownloadAction.DOWNLOADING) {
            downloadStatuses.put(id, DownloadAction.DOWNLOADED);
            updateItemDownloadStatus(id, DownloadAction.DOWNLOADED);
        }
    }

    /**
     * Returns the first source whose format is "DASH" and whose name is "Mobile-DASH", or null
     * when none matches.
     */
    private Source findMobileDashSource(List<Source> sources) {
        for (Source source : sources) {
            if (source.getFormat().equals("DASH")
                    && source.getName().equals("Mobile-DASH")) {
                return source;
            }
        }
        return null;
    }

    private void ignoreError(Throwable __) {
    }

    private String getUserId() {
        return accountContentHelper.getUserId();
    }

    /**
     * && binds tighter than ||. The result is true when both states are IN_PROGRESS with different
     * percentages, or when the states differ. Examples: IN_PROGRESS 40% against stored IN_PROGRESS
     * 41% gives true; 40% against 40% gives false; PAUSED against stored IN_PROGRESS gives true.
     */
    private boolean isItemStateChanged(DownloadStatus status, CachedContent content) {
        return (status.getState() == DownloadStatus.DownloadState.IN_PROGRESS)
                && (content.getStatus().getState() == DownloadStatus.DownloadState.IN_PROGRESS)
                && (status.getPercentageProgress() != content.getStatus().getPercentageProgress()) || (content.getStatus().getState() != status.getState());
    }

    /**
     * Tells the server that this device's copy of the item is now in the given state. The call is
     * fire-and-forget, and errors go to onErrorDownloadInfo.
     */
    private void updateItemDownloadStatus(String id, DownloadAction action) {
        UpdateItemDownloadRequest updateItemDownloadRequest = new UpdateItemDownloadRequest();
        updateItemDownloadRequest.setAction(action);
        updateItemDownloadRequest.setDeviceId(DeviceUtils.getDeviceID(context));
        disposables.add(accountActions.getProfileActions()
                .updateItemDownload(id, updateItemDownloadRequest)
                .subscribe(this::onCompleteDownloadProgress, this::onErrorDownloadInfo));
    }

    /**
     * Wi-Fi only maps to a WIFI requirement; otherwise the engine may also use MOBILE.
     */
    private void updateNetworkType(boolean wifiFlag) {
        downloadManager.setRequiredNetworkType(wifiFlag ? NetworkStatusStore.NetworkType.WIFI : NetworkStatusStore.NetworkType.MOBILE);
    }

    /**
     * The server batch is subscribed as soon as this method runs, and the returned Completable
     * completes immediately without waiting for it. Callers that pass this into andThen therefore
     * trigger the server call while building their chain. Offline, the ids are queued and the
     * batch is still attempted.
     */
    private Completable deleteDownloads(List<String> items) {
        if (isOffline()) {
            // if offline, mark items for delete when network returns
            sessionManager.addOfflineDeletedItems(items);
        }

        ItemsDownloadRequest itemsDownloadRequest = new ItemsDownloadRequest();
        for (String id : items) {
            ItemDownloadAction itemDownloadAction = new ItemDownloadAction();
            itemDownloadAction.setItemId(id);
            itemDownloadAction.setAction(ItemDownloadAction.DownloadActionType.DELETE);
            // add item to batch of item ids to delete
            itemsDownloadRequest.addBatch(itemDownloadAction);
            // download status no longer needed
            downloadStatuses.remove(id);
        }
        disposables.add(accountActions.getProfileActions()
                .updateDownloads(itemsDownloadRequest, DeviceUtils.getDeviceID(context))
                .subscribe(this::onClearSuccess, this::onErrorDownloadInfo));
        return Completable.complete();
    }

    /**
     * Current page route from the page model, attached to analytics events.
     */
    private PageRoute getPageRoute() {
        return contentActions
                .getPageActions()
                .getPageModel()
                .getPageRoute();
    }

    /**
     * Changes the repository's status object in memory without saving it. IN_PROGRESS becomes
     * PAUSED, and PAUSED or ERROR becomes RESUMED. Any other state, or a missing status, returns
     * null, which pauseOrResume turns into ACTION_FAILED.
     */
    private DownloadStatus togglePauseResume(String id) {
        DownloadStatus downloadStatus = repository.getDownloadState(id);
        if (downloadStatus != null) {
            if (downloadStatus.getState() == DownloadStatus.DownloadState.IN_PROGRESS) {
                downloadStatus.setState(DownloadStatus.DownloadState.PAUSED);
                return downloadStatus;
            }

            if (downloadStatus.getState() == DownloadStatus.DownloadState.PAUSED
                    || downloadStatus.getState() == DownloadStatus.DownloadState.ERROR) {
                downloadStatus.setState(DownloadStatus.DownloadState.RESUMED);
                return downloadStatus;
            }
        }
        return null;
    }

    /**
     * Reconciles stored requests with the engine's persisted download index after initialisation.
     * Only requests stored as IN_PROGRESS are checked. If the engine's converted state differs,
     * for example COMPLETED while stored as IN_PROGRESS, it goes through updateDownloadState like
     * a live progress event. An IOException from the index stops the loop and is logged.
     */
    @SuppressLint("CheckResult")
    private synchronized void validateDownloadManager() {
        try {
            for (CachedContent content : getAllItems()) {
                // map the cached value to database id
                Download lastState = downloadManager.getDownloadManager().getDownloadIndex().getDownload(idMapper.scopedIdOf(content));

                if (lastState != null && content.getStatus().getState() == DownloadStatus.DownloadState.IN_PROGRESS) {
                    DownloadStatus newState = DownloadConverter.toDownloadTask(lastState);
                    if (newState.getState() != content.getStatus().getState()) {
                        updateDownloadState(newState)
                                .subscribe(i -> removeIfNotCancelled(newState, i));
                    }
                }
            }
        } catch (IOException e) {
            LogManager.getDefaultLogger().error("DownloadActions", "Validate download manager with download index error: " + e);
        }
    }

    /**
     * Engine progress is turned into a Flowable with LATEST backpressure, so only the newest
     * pending update is kept when the consumer falls behind. It is handled on the main thread and
     * mapped back to plain ids. updateDownloadProgress never errors, so one failed update does not
     * end the stream. Updates that change nothing produce no emission.
     */
    private Flowable<CachedContent> getItemsStream() {
        return downloadManager
                .getProgress()
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .map(idMapper::stripUserIdFrom)
                .flatMapSingle(this::updateDownloadProgress)
                .doOnNext(itemSubject);
    }

    /**
     * The analytics event is sent as soon as this method runs. The returned chain removes the
     * engine downloads, then asks the server to delete the items. It does not delete the stored
     * requests.
     */
    public Completable removeProfileDownloads(String userId, String profileId) {

        // Here deleteDownloads receives the plain ids, and removeAll gets them user-scoped.
        List<String> ids = repository.getUnfinishedIds(userId, profileId);

        // track download cancel all event
        trackDownloadEvent(DownloadEvent.DownloadEventType.DOWNLOAD_CANCEL_ALL, repository.joinTitlesAndDetails(repository.getUnfinishedTitles(userId, profileId)));

        return downloadManager.removeAll(idMapper.scopeAll(ids))
                .andThen(deleteDownloads(ids))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Order matters: the engine is initialised, then the Wi-Fi preference is applied, and only
     * then is its index read for reconciliation.
     */
    private synchronized void initDownloadManager() {
        downloadManager.init();
        updateNetworkType(sessionManager.isDownloadViaWifiOnly());
        validateDownloadManager();
    }

    /**
     * Three outcomes. An item not yet stored is prepared and accepted. A stored item in ERROR
     * takes its stored status and is accepted for a restart. Any other stored item publishes an
     * ERROR status and is rejected.
     */
    private boolean prepareItemForDownload(CachedContent downloadItem) {
        if (!this.repository.containsRequest(downloadItem.getId())) {

            // set file name, file path, user id and owning profile
            downloadItem.setCategory(buildFileName(idMapper.toUserScopedId(downloadItem.getId()), downloadItem.getRequestUrl()));
            downloadItem.setThumbnailUrl(buildFilePath(idMapper.toUserScopedId(downloadItem.getId()), downloadItem.getRequestUrl()));

            // The note field carries the current user id, and the owner records the active
            // profile. The kids flag is set when the profile segments contain ProfileType.KIDS.
            downloadItem.setNote(getUserId());
            downloadItem.setOwner(new ContentOwner(
                    accountContentHelper.getProfileId(),
                    accountContentHelper.getProfileUserName(),
                    accountContentHelper.getProfileColor(),
                    accountContentHelper.getProfileSegments().contains(String.valueOf(ProfileType.KIDS))));
            return true;
        }

        DownloadStatus.DownloadState currentState = this.repository.getStatus(downloadItem.getId());
        if (currentState == DownloadStatus.DownloadState.ERROR) {
            // download already in error, restart download
            downloadItem.setStatus(this.repository.getDownloadState(downloadItem.getId()));
            return true;
        }

        // set download status to error
        DownloadStatus status = new DownloadStatus(downloadItem.getId());
        status.setState(DownloadStatus.DownloadState.ERROR);
        DownloadStatusHolder.Companion.getInstance().updateStatus(status);

        return false;
    }

    /**
     * Builds device details stamped with the current date, time and device name. Only the
     * open-settings event also gets the localized settings label. info is attached only when
     * non-null.
     */
    public void trackDownloadEvent(DownloadEvent.DownloadEventType eventType, Object info) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDate(DateFormatUtils.formatDateDdMmYyyy(System.currentTimeMillis()));
        deviceInfo.setTime(DateFormatUtils.formatTime(System.currentTimeMillis()));
        deviceInfo.setDeviceName(DeviceUtils.getDeviceName(context));

        if (eventType == DownloadEvent.DownloadEventType.DOWNLOAD_OPEN_SETTINGS)
            deviceInfo.setAny(context.getString(R.string.download_menu_action_download_settings));

        AnalyticsUiModel analyticsItem = new AnalyticsUiModel()
                .pageRoute(getPageRoute())
                .detail(deviceInfo);

        if (info != null)
            analyticsItem.setInfo(info);

        contentActions
                .getAnalyticsActions()
                .createDownloadEvent(eventType, analyticsItem);
    }

    /**
     * Same device details as trackDownloadEvent, but attached to an item summary instead of
     * free-form info.
     */
    public void trackDownloadItemEvent(DownloadEvent.DownloadEventType eventType, ItemSummary item) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDate(DateFormatUtils.formatDateDdMmYyyy(System.currentTimeMillis()));
        deviceInfo.setTime(DateFormatUtils.formatTime(System.currentTimeMillis()));
        deviceInfo.setDeviceName(DeviceUtils.getDeviceName(context));

        AnalyticsUiModel analyticsItem = new AnalyticsUiModel()
                .pageRoute(getPageRoute())
                .itemSummary(item)
                .detail(deviceInfo);

        contentActions
                .getAnalyticsActions()
                .createDownloadEvent(eventType, analyticsItem);
    }

    /**
     * Runs when startDownload's Observable is subscribed. It fetches and parses the manifest XML
     * to find the license link, then fetches the item's media metadata JSON, rewrites its sources
     * and saves it to local storage. It returns the license link, or "" when the manifest has no
     * ms:laurl element. An IOException is logged and also gives "", but skips writing the
     * metadata. Other exceptions, such as parse errors, reach the caller as errors.
     */
    private String fetchManifestAndLicenseUrl(String itemRequestUrl, MediaFile mediaFile, CachedContent content) throws Exception {
        StorageHelper storageHelper = StorageHelper.Companion.getInstance(context, context.getPackageName());
        NoMediaLogWriter logWriter = new NoMediaLogWriter(context, storageHelper);
        HttpDownloader httpDownloader = new HttpDownloader();

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            URL mpdURL = new URL(itemRequestUrl);
            String mediaMPDString = httpDownloader.downloadString(mpdURL);
            InputStream stream = new ByteArrayInputStream(mediaMPDString.getBytes(StandardCharsets.UTF_8));
            Document document = builder.parse(stream);
            document.getDocumentElement().normalize();
            Node laurlNode = document.getElementsByTagName("ms:laurl").item(0);
            // The license link is the value of the first attribute of the first ms:laurl element.
            String contentKeyLink = laurlNode == null ? "" : laurlNode.getAttributes().item(0).getNodeValue();
            // download media data
            String baseUrl = context.getString(R.string.download_video_data_base_url);
            URL mediaURL = new URL(baseUrl + mediaFile.getUrl());
            String mediaDataContent = httpDownloader.downloadString(mediaURL);
            FeedPublisherVideoMetadata mediaMetadata = JsonMapper.INSTANCE.fromJson(mediaDataContent, FeedPublisherVideoMetadata.class);
            Source mobileDashSource = findMobileDashSource(mediaMetadata.getSources());
            // When a Mobile-DASH source exists, every source is replaced by one source labelled
            // "DOWNLOAD" that keeps that source's DRM and other settings but points to the item's
            // request URL. Otherwise the metadata is saved as fetched.
            if (mobileDashSource != null) {
                String baseUrlHD = content.getRequestUrl();
                // replace the sources with a single DASH source pointing to the download url
                Source newDashSource =
                        new Source(mobileDashSource.getDaiType(),
                                mobileDashSource.getDrm(),
                                mobileDashSource.getDvrType(),
                                "DOWNLOAD",
                                mobileDashSource.getHdrType(),
                                "DOWNLOAD",
                                mobileDashSource.getOffset(),
                                baseUrlHD,
                                mobileDashSource.getOrigin()
                        );

                mediaMetadata.getSources().clear();
                mediaMetadata.getSources().add(newDashSource);
            }
            Gson gson = new Gson();
            String mediaDataJson = gson.toJson(mediaMetadata);
            // The file name under the storage path comes from the media file URL, so each item's
            // metadata is stored separately.
            logWriter.writeToFile(storageHelper.videoDataPath(mediaFile.getUrl()), mediaDataJson);

            return contentKeyLink;

        } catch (IOException e) {
            LogManager.getDefaultLogger().error("DownloadActions", "download manifest error: " + e);
            return "";
        }
    }

    private CompletableSource enqueueWithRequest(CachedContent mediaRequest, DownloadItem item, String contentKeyLink) throws Exception {
        // The item's token goes into the token argument and the license link into manifestUrl.
        return enqueueDownload(mediaRequest, item.getSubtitle(), contentKeyLink);
    }

    /**
     * A failed update is logged and turned into a Single that never emits, so the flatMapSingle in
     * getItemsStream keeps running.
     */
    private SingleSource<CachedContent> updateDownloadProgress(DownloadStatus status) throws Exception {
        return updateDownloadState(status)
                .doOnError(DownloadActions::logProgressUpdateAborted)
                .onErrorResumeNext(Single.never());
    }

    /**
     * The flag received here is the validate flag from updateDownloadStatusSet, forwarded as-is.
     */
    private void onDevicesLoaded(boolean wifi, DownloadListManager.Callback callback, AccountDevices accountDevices) throws Exception {
        checkDeviceRegistered(accountDevices, wifi, callback);
    }

    private void onDevicesError(DownloadListManager.Callback callback, Throwable throwable) throws Exception {
        notifyFailure(throwable, callback);
    }

    /**
     * The loaded list is ignored. Each load reinitialises and revalidates the engine.
     */
    private void reinitializeAfterDelete(List<CachedContent> downloadRequests) throws Exception {
        initDownloadManager();
    }

    /**
     * The callback gets a fixed "delete all" error message instead of the original throwable.
     */
    private void onDeleteAllError(DownloadListManager.Callback callback, Throwable throwable) {
        notifyFailure(new Throwable("Error while delete all download"), callback);
    }

    /**
     * Combines the scoped content id and the URL's file name with a dot, for example "A" and "B"
     * give "A.B".
     */
    private String buildFileName(String contentId, String requestUrl) {
        return MessageFormat.format("{0}.{1}", contentId, AppUtils.urlFileName(requestUrl));
    }

    private String buildFilePath(String contentId, String requestUrl) {
        return MessageFormat.format("{0}/{1}/{2}/{1}.{3}", downloadManager.getDownloadDirectory(), contentId, "axis", AppUtils.urlFileName(requestUrl));
    }

    /**
     * The analytics event is sent as soon as this method runs. The unfinished ids are read three
     * times while the chain is assembled, so all three lists are taken before any step runs. The
     * server batch delete also starts during assembly. Only after the engine removal does the
     * chain delete the stored rows.
     */
    public Completable deleteAllDownloads() {
        // track download cancel all event
        trackDownloadEvent(DownloadEvent.DownloadEventType.DOWNLOAD_CANCEL_ALL, this.repository.joinTitlesAndDetails(this.repository.getUnfinishedTitles()));
        return downloadManager.removeAll(idMapper.scopeAll(this.repository.getUnfinishedIds()))
                .andThen(deleteDownloads(this.repository.getUnfinishedIds()))
                .andThen(this.repository.deleteByIds(getUserId(), this.repository.getUnfinishedIds()))
                .subscribeOn(Schedulers.io());
    }

    private void trackItemAnalytics(DownloadEvent.DownloadEventType eventType, ItemDetail item) throws Exception {
        trackDownloadItemEvent(eventType, item);
    }

    /**
     * Marks each unfinished request PAUSED in memory. Requests without a status are logged and
     * saved unchanged. The statuses are saved before the engine pauses the same set of ids, which
     * togglePauseResume can resume later.
     */
    public Completable pauseAllDownloads() {
        List<CachedContent> items = this.repository.getUnfinishedRequests();
        for (CachedContent i : items) {
            DownloadStatus downloadStatus = i.getStatus();
            if (downloadStatus != null) {
                downloadStatus.setState(DownloadStatus.DownloadState.PAUSED);
            } else {
                LogManager.getDefaultLogger().warn(MessageFormat.format("Could not get download status of item {0}", i.getId()));
            }
        }
        return this.repository.saveRequests(items)
                .andThen(downloadManager.pauseAll(idMapper.scopeAll(this.repository.getUnfinishedIds())))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only a stored request can be deleted; any other id fails with NOT_EXISTS without touching
     * the engine or the server.
     */
    public Completable deleteItem(String itemId) {
        // remove download
        if (repository.containsRequest(itemId)) {
            return deleteDownloadItem(itemId);
        }
        return Completable.error(new DownloadException(MessageFormat.format("Item {0} is not available to delete", itemId), DownloadException.DownloadErrorType.NOT_EXISTS));
    }

    /**
     * The preference is saved and applied to the engine immediately.
     */
    public void setDownloadViaWifiOnly(boolean newValue) {
        // save new download setting
        sessionManager.addNetworkPreference(newValue);
        updateNetworkType(newValue);
    }

    /**
     * The toggled state decides the engine call. That state is not saved here; the store changes
     * when the engine reports progress.
     */
    public Completable pauseOrResume(String itemId) {
        DownloadStatus downloadStatus = togglePauseResume(itemId);
        if (downloadStatus != null) {
            return pauseOrResumeDownload(itemId, downloadStatus.getState());
        }
        return Completable.error(new DownloadException("Could not pause/resume the download at this time", DownloadException.DownloadErrorType.ACTION_FAILED));
    }

    public Map<String, CachedContent> getDownloadMap() {
        return this.repository.getRequests();
    }

    /**
     * Returns a new list, so callers can change it without affecting the repository's map.
     */
    public List<CachedContent> getDownloadList() {
        return new ArrayList<>(getDownloadMap().values());
    }

    /**
     * Central handler for engine state changes, fed by the progress stream and by
     * validateDownloadManager. It works on the plain id and the stored request. A status that is
     * saved or deleted emits the entity; a status that needs no change returns a Single that never
     * emits.
     */
    public Single<CachedContent> updateDownloadState(DownloadStatus status) {
        // map the cached value to database id
        DownloadStatus downloadTask = idMapper.stripUserIdFrom(status);
        // get the download request from cached value
        CachedContent entity = this.repository.getRequest(downloadTask.getDownloadId());

        switch (downloadTask.getState()) {
            case IN_PROGRESS:
            case QUEUED:
            case PAUSED:
            case RESUMED:
            case COMPLETED:
            case ERROR:
            case UNKNOWN:
                // PAUSED is always saved, even when unchanged; the other states are saved only
                // when isItemStateChanged reports a change. Saving also sends the DOWNLOADING or
                // DOWNLOADED report through updateDownloadStatus.
                if (entity != null && (downloadTask.getState() == DownloadStatus.DownloadState.PAUSED
                        || isItemStateChanged(downloadTask, entity))
                ) {
                    entity.setStatus(downloadTask);
                    updateDownloadStatus(entity.getId(), downloadTask, entity);

                    return repository.saveRequest(entity)
                            .subscribeOn(Schedulers.io())
                            .toSingle(() -> returnItemAsIs(entity));
                } else if (downloadTask.getState() == DownloadStatus.DownloadState.ERROR) {
                    return Single.error(new IllegalStateException("entity is null"));
                }
                break;

            // A cancellation removes the stored request for the current user and emits the entity
            // with its CANCELLED status.
            case CANCELLED:
                if (entity != null) {
                    entity.setStatus(downloadTask);
                    return repository.deleteForOwner(entity.getId(), getUserId())
                            .subscribeOn(Schedulers.io())
                            .toSingle(() -> returnItem(entity));
                }
                break;

            // Cancellations that come from the engine itself change nothing here.
            case EXO_CANCELLED:
                break;

            default:
                LogManager.getDefaultLogger().warn("Download state is not defined/implemented");
                break;
        }
        return Single.never();
    }

    /**
     * playableOnly keeps only items whose isDownloaded() is true. The stream path on API 24+ and
     * the loop on older versions give the same result.
     */
    public List<CachedContent> getDownloads(boolean playableOnly) {
        if (playableOnly) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return new ArrayList<>(getDownloadMap().values()).stream()
                        .filter(DownloadActions::isItemAvailable)
                        .collect(Collectors.toList());
            }

            List<CachedContent> playables = new ArrayList<>();
            for (CachedContent item : getDownloadMap().values()) {
                if (item.isDownloaded())
                    playables.add(item);
            }
            return playables;
        }

        return getDownloadList();
    }

    /**
     * The final size goes into the createdTime field and bytesDownloaded is reset to 0. A fresh
     * COMPLETED status replaces the old one. An unknown id fails with an IllegalStateException.
     */
    public Completable completeDownloadWithSize(String id, Long size) {
        CachedContent request = this.repository.getRequest(id);
        if (request != null) {
            request.setCreatedTime(size);
            request.getSource().setBytesDownloaded(0L);
            DownloadStatus downloadStatus = new DownloadStatus(request.getId());
            downloadStatus.setState(DownloadStatus.DownloadState.COMPLETED);
            request.setStatus(downloadStatus);
            return this.repository.saveRequest(request).subscribeOn(Schedulers.io());
        }
        return Completable.error(new IllegalStateException("entity is null"));
    }

    /**
     * Returns the repository's unfinished requests, which validateDownloadManager uses as its list
     * to reconcile.
     */
    public List<CachedContent> getAllItems() {
        return this.repository.getUnfinishedRequests();
    }

    /**
     * Records progress in bytes on the source; an unknown id fails with an IllegalStateException.
     */
    public Completable setStoredSize(String id, Long size) {
        CachedContent request = this.repository.getRequest(id);
        if (request != null) {
            request.getSource().setBytesDownloaded(size);
            return this.repository.saveRequest(request).subscribeOn(Schedulers.io());
        }
        return Completable.error(new IllegalStateException("entity is null"));
    }

    public CachedContent getItem(String id) {
        return this.repository.getRequest(id);
    }

    /**
     * The relay is handed out directly. Subscribers see the latest item and later updates only
     * once syncDownloads has started the progress stream.
     */
    public BehaviorRelay<CachedContent> getItemsSubject() {
        return itemSubject;
    }

    /**
     * Deletes only the stored requests, keyed by the current user's id rather than the userId
     * argument. The engine and the server are not touched.
     */
    public Completable cancelProfileDownloads(String userId, String profileId) {
        return this.repository.deleteByIds(getUserId(), this.repository.getUnfinishedIds(userId, profileId));
    }

    /**
     * The stored request is deleted before the engine removal. No server update is sent and
     * downloadStatuses keeps its entry, unlike deleteDownloadItem. The userId local actually holds
     * the scoped content id.
     */
    public Completable cancelDownloadItem(String contentId) {
        String userId = idMapper.toUserScopedId(contentId);
        return this.repository.deleteForOwner(contentId, getUserId())
                .andThen(downloadManager.remove(userId))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Starts one independent server fetch for each stored id and completes immediately without
     * waiting for them. A 404 for an item deletes its local download through deleteItemOnNotFound.
     */
    public Completable refreshItemsFromServer() {
        for (String id : this.repository.getRequestIds()) {
            disposables.add(itemActions.getItem(new ItemParams(id))
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::checkItemValid, this::deleteItemOnNotFound));
        }
        return Completable.complete();
    }

    public Completable resetDownload(String downloadId) {
        return this.repository.removeById(downloadId).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the playback position in the duration field. A missing request is ignored, and a
     * failed save is logged.
     */
    public void updateResumePoint(String id, long position) {
        CachedContent entity = this.repository.getRequest(id);
        if (entity != null) {
            entity.setDuration(position);
            disposables.add(this.repository.saveRequest(entity)
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(ErrorConsumerFactory.create(error -> logResumePointError(id, error))));
        }
    }

    /**
     * Fetches the item so its full details go into the event; fetch errors are dropped.
     */
    public void trackItemAnalyticsById(DownloadEvent.DownloadEventType eventType, String itemId) {
        disposables.add(itemActions.getItem(new ItemParams(itemId))
                .subscribeOn(Schedulers.io())
                .subscribe(item -> trackItemAnalytics(eventType, item), this::ignoreError));
    }

    /**
     * Like pauseAllDownloads, but marks the statuses ERROR before pausing the engine. ERROR items
     * can later be resumed through togglePauseResume or restarted through prepareItemForDownload.
     */
    public Completable markAllDownloadsError() {
        List<CachedContent> items = this.repository.getUnfinishedRequests();
        for (CachedContent i : items) {
            DownloadStatus downloadStatus = i.getStatus();
            if (downloadStatus != null) {
                downloadStatus.setState(DownloadStatus.DownloadState.ERROR);
            } else {
                LogManager.getDefaultLogger().warn(MessageFormat.format("Could not get download status of item {0}", i.getId()));
            }
        }
        return this.repository.saveRequests(items)
                .andThen(downloadManager.pauseAll(idMapper.scopeAll(this.repository.getUnfinishedIds())))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Covers every stored request id, not only unfinished ones. The server batch starts while the
     * chain is assembled. After the engine removal, the stored rows are deleted by the current
     * user id. No scheduler is applied, so the work runs on the subscriber's thread.
     */
    public Completable deleteAllUserDownloads() {
        return downloadManager.removeAll(idMapper.scopeAll(this.repository.getRequestIds()))
                .andThen(deleteDownloads(this.repository.getRequestIds()))
                .andThen(this.repository.deleteById(getUserId()));
    }

    /**
     * Removes only engine downloads for the ids of the given type; the stored requests remain.
     */
    public Completable removeDownloadsFor(String key) {
        return downloadManager.removeAll(idMapper.scopeAll(this.repository.getIdsByType(key)));
    }

    /**
     * Rejects an invalid URL and a request already stored under the same URL before any work. For
     * an item that preparation accepts, the image downloads start as soon as this method runs. The
     * manifest and metadata fetch runs only on subscription, on the subscriber's thread.
     * enqueueDownload then repeats the preparation check.
     */
    public Completable startDownload(DownloadItem item, app.download.DownloadItem settings, MediaFile mediaFile) {
        String requestUrl = item.getRequestUrl();
        if (!URLUtil.isValidUrl(requestUrl)) {
            return Completable.error(new DownloadException(MessageFormat.format("Download item {0} has no valid url", item.getId()), DownloadException.DownloadErrorType.ACTION_FAILED));
        }
        CachedContent content = DownloadConverter.toCacheItem(item, settings);
        // An invalid URL, like a request with the same URL, comes back as an error Completable.
        CachedContent existing = this.repository.getRequestByUrl(content.getRequestUrl());
        if (existing != null) {
            return Completable.error(DownloadErrors.duplicate(existing));
        }
        if (prepareItemForDownload(content)) {
            // download the images that belong to the item
            if (content.getSource().getParent() != null) {
                FileDownloader.download(context, content.getSource().getParent().getMyDownloadsImage(), content.getSource().getParent().getRating());
            }
            FileDownloader.download(context, content.getSource().getMyDownloadsImage(), content.getSource().getRating());
            FileDownloader.download(context, content.getSource().getBackgroundImage(), content.getSource().getCover());
        }
        return Observable.fromCallable(() -> fetchManifestAndLicenseUrl(requestUrl, mediaFile, content))
                .flatMapCompletable(contentKeyLink -> enqueueWithRequest(content, item, contentKeyLink))
                .doOnError(this::onErrorDownloadInfo);
    }

    /**
     * Nothing is sent while offline or when no list exists. A non-null list, even an empty one,
     * goes through deleteDownloads, and its success handler clears the list.
     */
    public Completable syncOfflineDeletions() {
        if (isOffline() || sessionManager.getOfflineDeletedItems() == null) {
            return Completable.complete();
        } else {
            return deleteDownloads(sessionManager.getOfflineDeletedItems());
        }
    }

    /**
     * Loads the account's devices off the main thread. checkDeviceRegistered or the error handler
     * then reports to the callback.
     */
    public void updateDownloadStatusSet(boolean validate, DownloadListManager.Callback callback) {
        disposables.add(accountActions
                .getDevices()
                .subscribeOn(Schedulers.io())
                .subscribe(i -> onDevicesLoaded(validate, callback, i), er -> onDevicesError(callback, er)));
    }

    public Completable syncDownloads() {
        // Every emission of loadRequests reinitialises the engine. After completion, the server
        // check runs and the progress subscription starts, unless one is already active.
        return this.repository.loadRequests(getUserId())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::reinitializeAfterDelete)
                .ignoreElement()
                .doOnComplete(this::refreshItemsFromServer)
                .doOnComplete(this::subscribeToItemChanges);
    }

    public boolean isUserAuthorized() {
        return accountActions.isAuthorized();
    }

    /**
     * True when downloads are restricted to Wi-Fi and the current network is mobile.
     */
    public boolean isMobileWithWifiOnly() {
        return sessionManager.isDownloadViaWifiOnly() && networkMonitor.getNetworkType() == NetworkStatusStore.NetworkType.MOBILE;
    }

    public boolean isDownloadAvailable(String itemId) {
        return downloadManager.isExpired(idMapper.toUserScopedId(itemId));
    }

    public boolean isDownloadViaWifiOnly() {
        return sessionManager.isDownloadViaWifiOnly();
    }

    /**
     * Only the DISCONNECTED state counts as offline; every other connectivity state counts as
     * online.
     */
    public boolean isOffline() {
        return networkMonitor.getConnectivity() == NetworkStatusStore.ConnectivityState.DISCONNECTED;
    }

    public boolean hasItem(String profileId, String contentId) {
        return repository.hasRequest(profileId, contentId);
    }
}
