/*
 * Backs a group detail screen. init stores the group, list, entry and page identifiers and
 * pre-fills items from a cached list. loadData then fetches the group with its children unless it
 * is already loaded or setHeaderPopulated(true) is in effect. A successful fetch stores the
 * detail, derives the description and thumbnail flags from the entry properties, replaces items,
 * and rebuilds one DownloadItemViewModel per item before emitting true on loadSubject; a failed
 * fetch emits false. onItemClicked starts playback for TV-show tiles, prompting for an account
 * when the user is unauthorized, or navigates to the tile's item path, sending analytics built
 * from the page, entry and list fields set by init.
 */
package app.detail2;

import analytics.events2.ItemEvent.ItemAction;
import androidx.core.util.Pair;
import axis.android.sdk.client.account.EntitlementsService;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListModel;
import axis.android.sdk.client.page.ItemDetailHelper;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.callbacks.BiAction;
import app.download3.DownloadActions;
import axis.log.LogManager;
import app.model3.ItemDetail;
import app.model3.ItemList;
import app.model3.ItemSummary;
import app.model3.MediaFile;
import app.model3.Page;
import app.model3.PageEntry;
import app.config.Platform;
import app.config.PlatformConfig;
import app.tile.DetailedTileModel;
import app.tile.TileModelBuilder;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupDetailModel {
    private final ContentActions contentActions;
    private final DownloadActions contentModel;
    private final ResumePointService resumePointService;
    private final PlaybackHelper playbackHelper;
    private final EntitlementsService entitlementsService;
    /**
     * Emits true after a load, or after a repeat loadData once loaded, and false on a failed
     * fetch. As a PublishRelay it holds no value, so a subscriber must be attached before loadData
     * to see the result.
     */
    private final com.jakewharton.rxrelay2.PublishRelay<Boolean> loadSubject = com.jakewharton.rxrelay2.PublishRelay.create();
    /**
     * Null until the first successful fetch. loadData treats a non-null value as already loaded
     * and does not fetch again.
     */
    private ItemDetail pageItem;
    private BiAction<Boolean, Pair<Boolean, String>> playbackCallback;
    /**
     * Set by init from the cached list and replaced in onGroupLoaded when the fetched detail has
     * children. View models are built from it only in onGroupLoaded, so items pre-filled by init
     * alone never reach getItems.
     */
    private List<ItemSummary> items = new ArrayList<>();
    private List<DownloadItemViewModel> itemViewModels = new ArrayList<>();
    private String groupId;
    private PageEntryProperties entryProperties;
    private String itemListId;
    private String entryId;
    private boolean isLoading;
    private final AnalyticsActions analyticsActions;
    /**
     * Passed unchanged as the position of every tile built in buildItemViewModels.
     */
    private int itemCount;
    /**
     * These three flags stay false unless entry properties were found for entryId when the group
     * loaded.
     */
    private boolean isGroupDescShown = false;
    private boolean isImageThumbnailShown = false;
    private boolean isItemDescShown = false;
    private String pageId;
    private int sectionIndex;
    private final PageModel pageModel;

    public GroupDetailModel(ContentActions contentActions, DownloadActions contentModel, PlaybackHelper playbackHelper) {
        this.contentActions = contentActions;
        this.contentModel = contentModel;
        this.resumePointService = contentActions.getAccountActions().getResumePointService();
        this.playbackHelper = playbackHelper;
        this.entitlementsService = contentActions.getAccountActions().getEntitlementsService();
        this.analyticsActions = contentActions.getAnalyticsActions();
        this.pageModel = contentActions.getPageActions().getPageModel();
    }

    /**
     * Runs on each successful fetch. When entryProperties is null the flags keep their values, and
     * when the detail has no child list the items from init are kept.
     */
    private void onGroupLoaded(ItemDetail itemDetail) {
        this.pageItem = itemDetail;
        ItemDetailHelper helper = new ItemDetailHelper(itemDetail);
        if (this.entryProperties != null) {
            this.isGroupDescShown = helper.isGroupDescAvailable(this.entryProperties);
            this.isItemDescShown = helper.isItemDescAvailable(this.entryProperties);
            this.isImageThumbnailShown = helper.isImgThumbnailAvailable(this.entryProperties);
        }

        if (helper.getItems() != null) {
            this.items = helper.getItems().getItems();
        }

        // View models are rebuilt before true is emitted, so observers that call getItems on that
        // signal see the new list.
        this.itemViewModels = this.buildItemViewModels();
        this.loadSubject.accept(true);
    }

    /**
     * Uses the cached list only when it exists, has an item id, and that id contains groupId.
     * Otherwise it returns an empty list, so a list cached for another group is not shown.
     */
    private List<ItemSummary> getItemsFromList() {
        ItemList itemList = this.getListModel().getItemList(this.itemListId);
        return itemList == null || itemList.getItemId() == null || !itemList.getItemId().contains(this.groupId) ? Collections.emptyList() : itemList.getItems();
    }

    /**
     * Each call re-reads the page, page entry and item list, so the event reflects the current
     * cached state together with the tile's own item summary.
     */
    private AnalyticsUiModel buildAnalytics(DetailedTileModel tile) {
        return (new AnalyticsUiModel()).page(this.getPage()).pageEntry(this.getCurrentPageEntry()).itemList(this.resolveItemList()).itemSummary(tile.getAccount()).imageType(this.getImageType(tile.getAccount()));
    }

    /**
     * Builds one view model per item, in list order. Tile flags come from the fields set in
     * onGroupLoaded, the entitlement from the entitlements service and the progress from the
     * resume point service. All of these are read once per rebuild and are not refreshed
     * afterward.
     */
    private List<DownloadItemViewModel> buildItemViewModels() {
        List<DownloadItemViewModel> result = new ArrayList<>();

        for (ItemSummary item : this.items) {
            TileModelBuilder builder = new TileModelBuilder();
            builder.withSubtitle(ItemDetailHelper.getItemDescription(item)).withAccount(item).withTitle(item.getItemId()).withRating(item.getDuration()).withPosition(this.itemCount).withImageUrl(ItemDetailHelper.getItemTitle(item)).withBadgeText(ItemDetailHelper.getItemNumber(item)).withImageType(this.getImageType(item)).withFeatured(this.isImageThumbnailShown).withEnabled(this.isItemDescShown).withMaxItems(3).withMetadata(item.getImages()).withSelected(this.entitlementsService.isItemEntitledToStream(item)).withActionRelay(this.getUpdateAction()).withProgress(this.getWatchedStatus(item)).withDescription(item.getWatchPath());
            result.add(new DownloadItemViewModel(this.contentActions, this.playbackHelper, builder.build(), this.contentModel));
        }

        return result;
    }

    private ItemParams buildItemParams() {
        return new ItemParams(this.groupId, ItemParams.ExpandType.CHILDREN);
    }

    private ItemActions getItemActions() {
        return this.contentActions.getItemActions();
    }

    /**
     * Picks the tile image when the item's image map has a tile key and falls back to wallpaper
     * otherwise. getImages() must be non-null.
     */
    private ImageType getImageType(ItemSummary item) {
        ImageType imageType = ImageType.fromString("tile");
        if (!item.getImages().containsKey("tile")) {
            imageType = ImageType.fromString("wallpaper");
        }

        return imageType;
    }

    /**
     * Prefers a list cached under groupId and falls back to the one under itemListId, which may
     * also be null.
     */
    private ItemList resolveItemList() {
        return this.getListModel().getItemList(this.getListModel().getItemList(this.groupId) == null ? this.itemListId : this.groupId);
    }

    private Pair<Boolean, Integer> getWatchedStatus(ItemSummary itemSummary) {
        String itemId = itemSummary.getItemId();
        Integer itemDurationMs = itemSummary.getDuration();
        return this.resumePointService.getWatchedStatusForItem(itemId, itemDurationMs);
    }

    private ListModel getListModel() {
        return this.contentActions.getListActions().getListModel();
    }

    private Page getPage() {
        return this.pageModel.getPage(this.pageId);
    }

    private PageEntry getCurrentPageEntry() {
        // Returns null when there is no page or no entries. Otherwise sectionIndex must index an
        // existing entry, because get is called without a range check.
        return this.getPage() != null && this.getPage().getEntries() != null ? (PageEntry)this.getPage().getEntries().get(this.sectionIndex) : null;
    }

    private ProfileModel getProfileModel() {
        return this.contentActions.getProfileActions().getProfileModel();
    }

    private com.jakewharton.rxrelay2.BehaviorRelay<ProfileModel.Action> getUpdateAction() {
        return this.getProfileModel().getUpdateAction();
    }

    private PageEntryProperties getEntryProperties() {
        return this.getListModel().getEntryProperties(this.entryId);
    }

    /**
     * Attached with doOnError in loadData, so false reaches observers before the subscriber's
     * error handler logs the failure.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        this.loadSubject.accept(false);
    }

    private static void logLoadError(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error("Group could not be loaded", throwable);
    }

    /**
     * For a TV-show tile, an authorized user gets clicked and watched events and then direct
     * playback. Any other tile that has an item navigates to its path and sends only a clicked
     * event. A non-TV-show tile with no item does nothing.
     */
    public void onItemClicked(DetailedTileModel tile) {
        if (ItemDataUtils.isTvShow(tile.getAccount())) {
            if (this.contentActions.getAccountActions().isAuthorized()) {
                this.analyticsActions.createItemEvent(ItemAction.ITEM_CLICKED, this.buildAnalytics(tile));
                this.analyticsActions.createItemEvent(ItemAction.ITEM_WATCHED, this.buildAnalytics(tile));
                this.playbackHelper.startPlayback(tile.getAccount(), this.playbackCallback, tile.getDescription(), null, MediaFile.DeliveryType.STREAM);
            } else if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
                this.contentActions.getAccountActions().requestCreateAccount();
            } else {
                this.contentActions.getAccountActions().requestSignIn();
            }
        } else if (tile.getAccount() != null) {
            this.contentActions.getPageActions().changePage(tile.getAccount().getPath(), false);
            this.analyticsActions.createItemEvent(ItemAction.ITEM_CLICKED, this.buildAnalytics(tile));
        }

    }

    public void setResultCallback(BiAction<Boolean, Pair<Boolean, String>> callback) {
        this.playbackCallback = callback;
    }

    /**
     * This flag gates loadData: while it is true, loadData neither fetches nor emits.
     */
    public void setHeaderPopulated(boolean fetching) {
        this.isLoading = fetching;
    }

    public String getDescription() {
        return this.pageItem != null ? this.pageItem.getDescription() : null;
    }

    public com.jakewharton.rxrelay2.PublishRelay<Boolean> observeDataLoaded() {
        return this.loadSubject;
    }

    /**
     * Empty until the first successful fetch, since view models are only built in onGroupLoaded.
     */
    public List<DownloadItemViewModel> getItems() {
        return this.itemViewModels;
    }

    public int getDescriptionMaxLines() {
        return 3;
    }

    /**
     * Must run before load. groupId and itemListId are assigned before getItemsFromList, and
     * entryId before getEntryProperties, because both read these fields.
     */
    public void init(String groupId, String itemListId, String entryId, int itemCount, String pageId, int sectionIndex) {
        // A null or empty groupId throws before any field changes, leaving values from an earlier
        // init in place.
        if (StringUtils.isNullOrEmpty(groupId)) {
            throw new IllegalStateException("onCreate: groupDetail id is invalid");
        } else {
            this.groupId = groupId;
            this.itemListId = itemListId;
            this.entryId = entryId;
            this.itemCount = itemCount;
            this.entryProperties = this.getEntryProperties();
            this.items = this.getItemsFromList();
            this.pageId = pageId;
            this.sectionIndex = sectionIndex;
        }
    }

    public boolean isDescriptionEnabled() {
        return this.isGroupDescShown;
    }

    public boolean isThumbnailEnabled() {
        return this.isImageThumbnailShown;
    }

    public void loadData() {
        // Skipped while setHeaderPopulated(true) is in effect. Once the group is loaded, later calls
        // re-emit true without fetching again.
        if (!this.isLoading) {
            if (this.pageItem == null) {
                // Fetches the group with its children expanded. On failure, false is emitted first
                // and then the error is logged.
                this.getItemActions().getItem(this.buildItemParams()).doOnError((throwable) -> this.onLoadError(throwable)).subscribe((itemDetail) -> this.onGroupLoaded(itemDetail), (throwable) -> logLoadError(throwable));
            } else {
                this.loadSubject.accept(true);
            }
        }

    }
}
