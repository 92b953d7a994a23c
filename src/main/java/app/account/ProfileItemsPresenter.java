/*
 * Presents one profile-related content list, such as bookmarks, continue watching or watched, on
 * top of ContentListPresenter. Items are fetched through the account helper by list type, and
 * profile update actions are filtered so a list reacts only to actions that change it. Removing a
 * bookmark or continue-watching entry calls the profile actions. On success it sends an item
 * analytics event; on failure it logs and reports an error. It then emits a model that carries the
 * removed id. The trailing block exposes these operations under the names the row views call, plus
 * a loaded flag.
 */
package app.account;

import androidx.core.util.Pair;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.page.ItemDetailHelper;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.util.StringUtils;

import analytics.events2.ItemEvent;

import app.model3.Bookmark;
import app.model3.ItemDetail;
import app.model3.ItemList;
import app.model3.ItemSummary;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.Watched;

import axis.log.LogManager;

import app.callbacks.BiAction;
import app.list.ContentListPresenter;

public class ProfileItemsPresenter extends ContentListPresenter {

    /**
     * Starts false and changes only through setRefreshRequested.
     */
    private boolean refreshRequested;
    private final AccountContentHelper accountContentHelper;

    public ProfileItemsPresenter(Page page, PageEntry view, ListConfigHelper listConfigHelper,
                                 ContentActions contentActions, PlaybackHelper playbackHelper,
                                 AccountContentHelper accountContentHelper) {
        super(page, view, listConfigHelper, contentActions, playbackHelper);
        this.accountContentHelper = accountContentHelper;
        refreshRequested = false;
    }

    public boolean isAuthorized() {
        return accountContentHelper.isAuthorized();
    }

    public ProfileActions getProfileActions() {
        return getContentActions().getProfileActions();
    }

    public String getProfileUserName() {
        // The helper's user name is title-cased before it is returned.
        return StringUtils.toTitleCase(accountContentHelper.getProfileUserName());
    }

    public com.jakewharton.rxrelay2.BehaviorRelay<ProfileModel.Action> getProfileUpdates() {
        return accountContentHelper.getProfileUpdates();
    }

    public io.reactivex.Single<ItemList> getUserRelatedItems(ListParams listParams) {
        return accountContentHelper.getUserRelatedItemList(getListType(), listParams);
    }

    public boolean isRelevantProfileAction(ProfileModel.Action action) {
        // Bookmark lists react only to bookmark add or remove, continue-watching and watched lists
        // share the three watch actions, and any other list type never reacts. Example: a WATCHED
        // action on a BOOKMARKS list returns false.
        switch (getItemType()) {
            case BOOKMARKS:
                return (action == ProfileModel.Action.BOOKMARK_ADD ||
                        action == ProfileModel.Action.BOOKMARK_REMOVE);
            case CONTINUE_WATCHING:
            case WATCHED:
                return (action == ProfileModel.Action.WATCHED ||
                        action == ProfileModel.Action.WATCHED_TRAILER ||
                        action == ProfileModel.Action.CONTINUE_WATCH_REMOVE);
            default:
                break;
        }
        return false;
    }

    public boolean isRefreshRequested() {
        return refreshRequested;
    }

    private String getItemId(ItemSummary itemSummary) {
        // Detail items resolve their id through ItemDetailHelper's secondary-action id, and plain
        // summaries use their own item id.
        if (itemSummary instanceof ItemDetail) {
            return new ItemDetailHelper((ItemDetail) itemSummary).getSecondaryActionItemId();
        } else {
            return itemSummary.getItemId();
        }
    }

    public void navigateTo(String pageUrl) {
        // Unlike BaseAccountPresenter.navigateTo, this changes the page without creating a browse
        // event.
        getPageActions().changePage(pageUrl, false);
    }

    public io.reactivex.Single<Bookmark> removeBookmark(ItemSummary itemSummary) {
        // The Bookmark carries only the id from getItemId. It is wrapped with io.reactivex.Single.w and
        // attached to the returned chain.
        Bookmark bookmark = new Bookmark();
        bookmark.setItemId(getItemId(itemSummary));
        // doOnError only observes the failure, so after it is logged and reported it still reaches
        // the subscriber and no Bookmark is emitted. The analytics event fires on completion,
        // before the Single emits.
        return getProfileActions().removeBookmark(getItemId(itemSummary))
                .doOnError(this::onError)
                .doOnComplete(() -> onBookmarkRemoved(itemSummary))
                .andThen(io.reactivex.Single.just(bookmark));
    }

    public io.reactivex.Single<Watched> removeFromContinueWatching(ItemSummary itemSummary) {
        Watched watched = new Watched();
        watched.setItemId(getItemId(itemSummary));
        // Same flow as removeBookmark: the Watched carries only the resolved id and is emitted
        // after the removal completes.
        return getProfileActions().removeFromContinueWatching(getItemId(itemSummary))
                .doOnError(this::onError)
                .doOnComplete(() -> onWatchedRemoved(itemSummary))
                .andThen(io.reactivex.Single.just(watched));
    }


    public void setRefreshRequested(boolean requested) {
        refreshRequested = requested;
    }

    private void onBookmarkRemoved(ItemSummary itemSummary) throws Exception {
        // Both removal events pass false as the event detail.
        trackItemEvent(itemSummary, ItemEvent.ItemAction.ITEM_BOOKMARKED, false);
    }

    private void onWatchedRemoved(ItemSummary itemSummary) throws Exception {
        trackItemEvent(itemSummary, ItemEvent.ItemAction.ITEM_WATCHED, false);
    }

    private void trackItemEvent(ItemSummary itemSummary, ItemEvent.ItemAction itemAction, Object detail) {
        getContentActions().getAnalyticsActions().createItemEvent(
                itemAction,
                createAnalyticsModel().itemSummary(itemSummary).detail(detail)
        );
    }

    private void onError(Throwable throwable) {
        // Logs with the throwable attached, then sends an error event tied to the current page.
        LogManager.getDefaultLogger().error(throwable.getMessage(), throwable);
        getContentActions().getAnalyticsActions().createErrorEvent(
                new AnalyticsUiModel().throwable(throwable).page(getPage())
        );
    }

    public void openItemDetails(ItemSummary itemSummary) {
        trackItemClicked(itemSummary, getImageType2());
    }

    public void loadRelatedItems(ItemSummary itemSummary, BiAction<Boolean, Pair<Boolean, String>> errorAccumulator) {
       // Forwards the item's watch path and path, along with the caller's error accumulator, to
       // the inherited playTrailer.
       playTrailer(itemSummary, errorAccumulator, itemSummary.getWatchPath(),
               itemSummary.getPath());
    }

    // ---- the names the profile list rows (UserEntryViewHolder) call ----

    private boolean loaded;

    /** Whether the row has fetched its items once. */
    public boolean isLoaded() {
        // Stays false until setLoaded is called; nothing else in this class writes it.
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** The profile's lists load only for a signed-in account. */
    public boolean isLoadable() {
        return isAuthorized();
    }

    public boolean shouldRefresh(ProfileModel.Action action) {
        // Same filter as isRelevantProfileAction, under the name the rows use.
        return isRelevantProfileAction(action);
    }

    public io.reactivex.Single<ItemList> fetchItemList(ListParams listParams) {
        return getUserRelatedItems(listParams);
    }

    public axis.android.sdk.client.content.listentry.ListItemType getListItemType() {
        return getItemType();
    }

    public io.reactivex.Single<Bookmark> removeBookmark2(ItemSummary itemSummary) {
        return removeBookmark(itemSummary);
    }

    public io.reactivex.Single<Watched> removeFromContinueWatching2(ItemSummary itemSummary) {
        return removeFromContinueWatching(itemSummary);
    }

    public void setSelectedItem(ItemSummary itemSummary) {
        // Selecting a row goes through openItemDetails, which passes the item and getImageType2 to
        // trackItemClicked.
        openItemDetails(itemSummary);
    }

    public void goToPath(String path) {
        navigateTo(path);
    }
}
