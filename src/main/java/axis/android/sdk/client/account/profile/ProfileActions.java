/*
 * Wraps the profile endpoints of ProfileApi as RxJava Single, Observable and Completable streams
 * and keeps ProfileModel in step with what the server returns. Each call passes the session
 * language code, and the list calls also pass the device plus the subscription and segmentation
 * tags from AccountModel. Every response goes through the scheduler transformer and is then
 * unwrapped, so error responses become stream errors. Bookmark, rating, continue-watching and
 * profile-loading calls write their results into ProfileModel as side effects, while the
 * continue-watching and watched lists read a per-page cache there first. Switching profile goes
 * through AuthActions to obtain a profile token before the profile is loaded.
 */
package axis.android.sdk.client.account.profile;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.base.network.ApiConstants;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListOrderByType;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.service.api.ProfileApi;

import app.timing.SchedulerTransformers;

import java.util.List;

import params.ScheduleChannelIds;

import app.model3.ItemsDownloadRequest;
import app.model3.BeinUserFavourites;
import app.model3.Bookmark;
import app.model3.UpdateItemDownloadRequest;
import app.model3.NextPlaybackItem;
import app.model3.UserRating;
import app.model3.Watched;
import app.model3.ProfileSummary;
import app.model3.Favourites;
import app.model3.ItemDownloadInfo;
import app.model3.ProfileDetail;
import app.model3.ItemDownloadSummary;
import app.model3.ItemList;

import app.functional.CursorResource;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.Completable;

public class ProfileActions {

    private final SessionManager sessionManager;
    private final ProfileApi profileApi;
    private final ProfileModel profileModel;
    private final AccountModel accountModel;
    private final AuthActions authActions;

    public ProfileActions(ApiHandler apiHandler, SessionManager sessionManager, ProfileModel profileModel,
                          AccountModel accountModel, AuthActions authActions) {
        this.sessionManager = sessionManager;
        // The API service is created once here and reused for every request made by this instance.
        this.profileApi = apiHandler.createService(ProfileApi.class);
        this.profileModel = profileModel;
        this.accountModel = accountModel;
        this.authActions = authActions;
    }

    /**
     * Copies ten fields of a ProfileDetail into a new ProfileSummary: id, name, PIN and purchase
     * flags, colour, segments, marketing flag, both rating limits and language code. Nothing else
     * is carried over, and a null profileDetail throws a NullPointerException.
     */
    public static ProfileSummary convertToProfileSummery(ProfileDetail profileDetail) {
        return new ProfileSummary()
                .withProfileId(profileDetail.getProfileId())
                .withProfileName(profileDetail.getProfileName())
                .withPinEnabled(profileDetail.getPinEnabled())
                .withPurchaseEnabled(profileDetail.getPurchaseEnabled())
                .withColor(profileDetail.getColor())
                .withSegments(profileDetail.getSegments())
                .withMarketingEnabled(profileDetail.getMarketingEnabled())
                .withMaxRatingContentFilter(profileDetail.getMaxRatingContentFilter())
                .withMinRatingPlaybackGuard(profileDetail.getMinRatingPlaybackGuard())
                .withLanguageCode(profileDetail.getLanguageCode());

    }

    /**
     * The bookmark is recorded in ProfileModel only after the server returns it, and recording it
     * emits BOOKMARK_ADD. singleOrError turns an empty response stream, or one with more than one
     * item, into an error.
     */
    public Single<Bookmark> addBookmark(String itemId) {
        return profileApi.bookmarkItem(itemId, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(profileModel::addBookmark)
                .singleOrError();
    }

    /**
     * Calls the start-item-download endpoint for the item on the given device and returns the
     * download info the server sends back. Nothing is stored in ProfileModel.
     */
    public Single<ItemDownloadInfo> checkItemDownloadInfo(String itemId, String deviceId) {
        return profileApi.startItemDownload(itemId, deviceId,
        ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Drops the cached profile, the device list and both page caches in ProfileModel. Favourites
     * are kept, and no update action is emitted.
     */
    public void clear() {
        profileModel.clearCache();
    }

    /**
     * Optional order and item type are sent through toString, or as null when they are unset.
     * Unlike the watched and continue-watching lists, this result is never cached.
     */
    public Single<ItemList> getBookmarksList(ListParams listParams) {
        return profileApi.getBookmarkList(
                listParams.getPage(),
                listParams.getPageSize(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                BaseApiParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                listParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ).compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Returns the unwrapped Observable without singleOrError, so subscribers receive every list
     * the stream emits.
     */
    public Observable<List<ItemDownloadSummary>> getContentDownloadedDevices() {
        return profileApi.getItemsDownload(
                ApiConstants.featuredFlags, sessionManager.getLanguageCode()
        ).compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
    }

    /**
     * Cache-first lookup: the page index from listParams is looked up in ProfileModel, and the
     * network is called only on a miss. For example, requesting page 2 twice with no watched
     * change in between makes one request. addWatched, removeContinueWatching or a profile update
     * clear the cache, so the next call fetches again.
     */
    public Single<ItemList> getContinueWatchingList(ListParams listParams) {
        return profileModel.getContinueWatchingPageCache(listParams.getPage())
                .switchMap(cacheResult -> {
                    // A cached page is served as is; otherwise it is fetched and cached.
                    if (!cacheResult.isEmpty()) {
                        return Observable.just(cacheResult.getData());
                    }
                    // ScheduleChannelIds is built from the include-list-data flag. The fetched
                    // list is stored under the same page index it was requested with, so a later
                    // call for that page is served from memory.
                    return profileApi.getContinueWatchingList(
                            listParams.getShowItemType(),
                            new ScheduleChannelIds(listParams.getIncludeListData()),
                            listParams.getPage(),
                            listParams.getPageSize(),
                            listParams.getMaxRating(),
                            BaseApiParams.getDevice(),
                            accountModel.getSubscription(),
                            accountModel.getSegmentationTags(),
                            listParams.getFeaturedFlags(),
                            sessionManager.getLanguageCode()
                    ).compose(SchedulerTransformers.applySchedulers())
                            .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                            .doOnNext(itemList -> profileModel
                                    .updateContinueWatchingPageCache(listParams.getPage(), itemList));
                }).singleOrError();
    }

    /**
     * Asks the server which item should play after the given one, passing its maximum rating and
     * optional expand type. The answer is returned without being stored.
     */
    public Single<NextPlaybackItem> getNextPlaybackItem(ItemParams itemParams) {
        return profileApi.getNextPlaybackItem(
                itemParams.getId(),
                itemParams.getMaxRating(),
                itemParams.getExpandType() != null ? itemParams.getExpandType().toString() : null,
                BaseApiParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                itemParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ).compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Two requests run in sequence. First the profile is fetched and written through
     * updateProfile, which clears caches and emits CURRENT_PROFILE_UPDATED. Then favourites are
     * fetched and stored. The final map gives callers the ProfileDetail back. A failure in the
     * favourites request fails the whole Single even though the profile is already stored.
     */
    public Single<ProfileDetail> getProfile() {
        return profileApi.getProfile(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(profileModel::updateProfile)
                .switchMap(profileDetail -> {
                    // Runs only after the profile is emitted, so the favourites always belong to
                    // the profile that has just been stored.
                    return profileApi.retrieveUserFavourites(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                            .compose(SchedulerTransformers.applySchedulers())
                            .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                            .doOnNext(profileModel::addBeinUserFavourites)
                            .map(favourites -> profileDetail);
                })
                .singleOrError();
    }

    public ProfileModel getProfileModel() {
        return profileModel;
    }

    /**
     * Uses the same parameter mapping as the bookmark list, plus an optional orderBy. The result
     * is not cached.
     */
    public Single<ItemList> getRatingsList(ListParams listParams) {
        return profileApi.getRatingsList(
                listParams.getPage(),
                listParams.getPageSize(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                BaseApiParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                listParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ).compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Cache-first like the continue-watching list, but it reads and fills the separate watched
     * page cache, keyed by the same page index.
     */
    public Single<ItemList> getWatchedList(ListParams listParams) {
        return profileModel.getWatchedPageCache(listParams.getPage())
                .switchMap(cacheResult -> {
                    // A cached page is served as is; otherwise it is fetched and cached.
                    if (!cacheResult.isEmpty()) {
                        return Observable.just(cacheResult.getData());
                    }
                    // When no orderBy is given, DATE_MODIFIED is sent instead of null, so this
                    // list always has an explicit sort field.
                    return profileApi.getWatchedList(
                            listParams.getPage(),
                            listParams.getPageSize(),
                            listParams.getCompleted(),
                            listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                            listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : ListOrderByType.DATE_MODIFIED.toString(),
                            listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                            BaseApiParams.getDevice(),
                            accountModel.getSubscription(),
                            accountModel.getSegmentationTags(),
                            listParams.getFeaturedFlags(),
                            sessionManager.getLanguageCode()
                    ).compose(SchedulerTransformers.applySchedulers())
                            .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                            .doOnNext(itemList -> getProfileModel()
                                    .updateWatchedPageCache(listParams.getPage(), itemList));
                }).singleOrError();
    }

    /**
     * The UserRating returned by the server is written into the current profile's rated map, and
     * that write emits RATED.
     */
    public Single<UserRating> rateItem(String itemId, Integer rating) {
        return profileApi.rateItem(itemId, rating, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(profileModel::rate)
                .singleOrError();
    }

    /**
     * ignoreElements discards the response body. The local bookmark is removed only when the
     * request completes, so a failed request leaves ProfileModel unchanged.
     */
    public Completable removeBookmark(String itemId) {
        return profileApi.deleteItemBookmark(itemId, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements()
                .doOnComplete(() -> profileModel.removeBookmark(itemId));
    }

    /**
     * Unlike the other removals, this one leaves ProfileModel untouched.
     */
    public Completable removeDownload(String itemId, String deviceId) {
        return profileApi.deleteItemDownload(itemId, deviceId,
                ApiConstants.featuredFlags, sessionManager.getLanguageCode()
        ).compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    /**
     * On completion the item's watched entry is removed locally, which also clears both page
     * caches and emits CONTINUE_WATCH_REMOVE.
     */
    public Completable removeFromContinueWatching(String itemId) {
        return profileApi.excludeItemResumePoint(itemId,
                ApiConstants.featuredFlags,
                sessionManager.getLanguageCode()
        ).compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements()
                .doOnComplete(() ->
                        profileModel.removeContinueWatching(itemId)
                );
    }

    /**
     * Authorises the profile with a token built from its id and PIN, then loads it with
     * getProfile. The JWT from authorisation is not used here, and an authorisation error skips
     * the profile load.
     */
    public Single<ProfileDetail> requestProfile(String profileId, String pinCode) {
        return authActions.authorizeProfile(TokenRequestUtils.getProfileCatalogueToken(profileId, pinCode))
                .flatMap(authCatalogueJwt -> getProfile());
    }

    /**
     * Unlike the fetch inside getProfile, this one does not store the favourites in ProfileModel.
     */
    public Single<BeinUserFavourites> retrieveUserFavourites() {
        return profileApi.retrieveUserFavourites(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Returns the server's Watched record without calling ProfileModel.addWatched, so local
     * watched data and the page caches stay as they were.
     */
    public Single<Watched> setItemWatchedStatus(String itemId, int watchedStatus) {
        return profileApi.setItemWatchedStatus(itemId,
                watchedStatus, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Sends the batch download request for the device and completes once the response is
     * unwrapped. No body is returned and no local state changes.
     */
    public Completable updateDownloads(ItemsDownloadRequest itemsDownloadRequest, String deviceId) {
        return profileApi.updateDownloads(deviceId,
                itemsDownloadRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    /**
     * Uses the optional-response unwrapper, so the result comes wrapped in a CursorResource rather
     * than as a bare ItemDownloadInfo.
     */
    public Single<CursorResource<ItemDownloadInfo>> updateItemDownload(String itemId,
                                                                       UpdateItemDownloadRequest updateItemDownloadRequest) {
        return profileApi.updateItemDownload(itemId, updateItemDownloadRequest,
                ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapOptionalResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * The favourites body is passed after the flags and language code. The updated favourites are
     * returned but not written to ProfileModel.
     */
    public Single<BeinUserFavourites> updateUserFavourites(Favourites favourites) {
        return profileApi.updateAmplifyUserFavourites(ApiConstants.featuredFlags,
                sessionManager.getLanguageCode(),favourites)
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Builds the same profile token as requestProfile but only checks the PIN through AuthActions.
     * No profile is loaded.
     */
    public Completable validatePin(String profileId, String pinCode) {
        return authActions.authorizeProfilePin(TokenRequestUtils.getProfileCatalogueToken(profileId, pinCode));
    }
}
