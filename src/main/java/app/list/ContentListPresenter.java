/*
 * Drives a content list entry: it turns item and trailer clicks into page navigation, playback or
 * account prompts, and records an analytics event for each. The three-argument constructor takes
 * the page, list, item and analytics actions from ContentActions. The list-config constructor also
 * installs that config and binds the click listeners. The five-argument one adds a playback
 * helper, and without it playTrailer does nothing. Most remaining methods forward to the list
 * config, the list item config or the entry's custom properties, or build analytics models from
 * createAnalyticsModel.
 */
package app.list;

import androidx.annotation.ColorRes;
import androidx.core.util.Pair;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.page.PageTemplate;

import com.todtv.tod.R;

import app.util.CustomFields;

import java.util.HashMap;
import java.util.Map;

import app.config.PlatformConfig;
import app.config.Platform;

import app.ui.entries.ListEntry;

import app.model3.MediaFile;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.BeinSearchResults;
import app.model3.ItemSummary;
import app.model3.ItemSummary.ItemType;

import app.callbacks.BiAction;

import analytics.events2.BrowseEvent;
import analytics.events2.ItemEvent;

public class ContentListPresenter extends ListEntry {

    private final ContentActions contentActions;
    private final PageActions pageActions;
    private final ListActions listActions;
    private final ItemActions itemActions;
    private final AnalyticsActions analyticsActions;
    /**
     * Not final: only the five-argument constructor sets it, so it stays null otherwise and
     * trailer playback requests are dropped.
     */
    private PlaybackHelper playbackHelper;

    /**
     * Stays null until setPlaybackCallback is called and is passed unchanged to the playback
     * helper on each click.
     */
    private BiAction<Boolean, Pair<Boolean, String>> playbackCallback;

    public ContentListPresenter(Page page, PageEntry pageEntry, ListConfigHelper listConfig,
                                ContentActions contentActions) {
        this(page, pageEntry, contentActions);
        // Only the list-config constructors bind click listeners, and they do it after the config
        // is installed; the three-argument constructor leaves listeners unbound.
        setListConfig(listConfig);
        bindListeners();
    }

    public ContentListPresenter(Page page, PageEntry pageEntry, ListConfigHelper listConfig, ContentActions contentActions, PlaybackHelper playbackHelper) {
        this(page, pageEntry, listConfig, contentActions);
        // Assigned after listeners are bound, but clicks read the field at click time, so playback
        // still reaches this helper.
        this.playbackHelper = playbackHelper;
    }

    public ContentListPresenter(Page page, PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry);
        this.contentActions = contentActions;
        pageActions = contentActions.getPageActions();
        listActions = contentActions.getListActions();
        itemActions = contentActions.getItemActions();
        analyticsActions = contentActions.getAnalyticsActions();
    }

    /**
     * True only when the item's custom fields set both IS_SPORT and IS_LIVE; either one missing or
     * false gives false.
     */
    private boolean isSportLiveItem(ItemSummary itemSummary) {
        PageEntryProperties customProperties = ListUtils.getCustomProperties(itemSummary.getCustomFields());
        return customProperties.getBooleanPropertyValue(PropertyKey.IS_SPORT) && customProperties.getBooleanPropertyValue(PropertyKey.IS_LIVE);
    }

    /**
     * The click is tracked before the authorization check, so unauthorized taps are counted too.
     * An authorized user opens the page of a live sport item and plays anything else. An
     * unauthorized user is asked to create an account on every platform except HUAWEI, where
     * sign-in is requested.
     */
    private void onProgramClicked(ItemSummary item) {
        trackItemClicked(item, getImageType2());

        if (contentActions.getAccountActions().isAuthorized()) {
            if (isSportLiveItem(item)) {
                pageActions.changePage(item.getPath(), false);
            } else {
                playTrailer(item, playbackCallback, item.getWatchPath(), item.getPath());
            }
        } else if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
            contentActions.getAccountActions().requestCreateAccount();
        } else {
            contentActions.getAccountActions().requestSignIn();
        }
    }

    /**
     * Dispatches on item type. A program flagged IS_UPCOMING returns before any tracking. A
     * trailer plays and is then tracked. Any other type navigates to its path, adds a
     * search-select event when the page uses the SEARCH template, and is then tracked.
     */
    public void onItemClicked(ItemSummary item) {
        if (ItemType.PROGRAM == item.getType()) {
            boolean upcoming = ListUtils.getCustomProperties(item.getCustomFields()).getBooleanPropertyValue(PropertyKey.IS_UPCOMING);
            if (upcoming) {
                return;
            }
            onProgramClicked(item);
        } else if (ItemType.TRAILER == item.getType()) {
            playTrailer(item, playbackCallback, item.getWatchPath(), item.getPath());
            trackItemClicked(item, getImageType2());
        } else {
            pageActions.changePage(item.getPath(), false);
            PageTemplate pageTemplate = PageTemplate.fromString(getPage().getTemplate());

            if (PageTemplate.SEARCH == pageTemplate) {
                // The search keyword comes from the page entry's custom fields, not from the item,
                // and is wrapped in a fresh results object that carries only the term.
                String keyword = CustomFields.getCustomText(getPageEntry().getCustomFields(),
                        PropertyKey.SEARCH_KEYWORD.getPropertyKey());

                trackSearchSelect(item, new BeinSearchResults().withTerm(keyword));
            }
            trackItemClicked(item, getImageType2());
        }
    }

    /**
     * Opens the item's page with the navigation argument focus_to_trailers set to the string
     * "true" so the target page can focus its trailers.
     */
    public void onTrailerClicked(ItemSummary item) {
        Map<String, String> navigationArgMap = new HashMap<>();
        navigationArgMap.put("focus_to_trailers", Boolean.TRUE.toString());

        pageActions.changePage(item.getPath(), false, navigationArgMap);

        trackItemClicked(item, getImageType2());
    }

    public void onDataRefresh() {
        // empty
    }

    public void setPlaybackCallback(BiAction<Boolean, Pair<Boolean, String>> playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    /**
     * The container width goes to the item config, which stores the calculated item width that
     * getCalculatedItemWidth2 later returns.
     */
    public void setItemWidth(int containerWidth) {
        getListItemConfig().setCalculatedItemWidth(containerWidth);
    }

    /**
     * Public and also run by the constructor; calling it again replaces both click listeners and
     * applies the properties again.
     */
    public void bindListeners() {
        getListItemConfig().setItemClickListener(this::onItemClicked);
        getListItemConfig().setTrailerItemClickListenerWhenMultipleTrailers(this::onTrailerClicked);
        applyProperties();
    }

    public void trackSearchSelect(ItemSummary item, BeinSearchResults searchResults) {
        analyticsActions.createBrowseEvent(
                BrowseEvent.BrowseEventType.SEARCHED_ITEM_SELECT,
                createAnalyticsModel()
                        .itemSummary(item)
                        .searchResults(searchResults));
    }

    @Override
    @ColorRes
    public int getBackgroundColorRes() {
        return R.color.white_one;
    }

    public void trackEntryInteraction() {
        analyticsActions.createBrowseEvent(BrowseEvent.BrowseEventType.ENTRY_INTERACTED, createAnalyticsModel());
    }

    @Override
    public boolean hasItems() {
        // getSize is compared with null, so it returns a boxed value; the null check comes first
        // so the comparison with 0 never unboxes null. An unknown size counts as no items.
        return (getItemList().getSize() != null) && (getItemList().getSize() != 0);
    }

    /**
     * Sends the same ENTRY_INTERACTED event as trackEntryInteraction but adds the image type to
     * the model.
     */
    public void trackImageInteraction(ImageType imageType) {
        analyticsActions.createBrowseEvent(BrowseEvent.BrowseEventType.ENTRY_INTERACTED,
                createAnalyticsModel().imageType(imageType));
    }

    /**
     * Identical to trackEntryInteraction.
     */
    public void trackDefaultInteraction() {
        analyticsActions.createBrowseEvent(BrowseEvent.BrowseEventType.ENTRY_INTERACTED,
                createAnalyticsModel());
    }

    /**
     * The model carries the whole item list as well as the clicked item and the caller's image
     * type.
     */
    public void trackItemClicked(ItemSummary item, ImageType imageType) {
        analyticsActions.createItemEvent(ItemEvent.ItemAction.ITEM_CLICKED, createAnalyticsModel()
                .itemList(getItemList())
                .itemSummary(item)
                .imageType(imageType));
    }

    /**
     * Unlike trackItemClicked, it always uses the entry's own image type and lets the caller
     * choose the action.
     */
    public void trackItemEvent(ItemEvent.ItemAction actionType, ItemSummary itemSummary) {
        analyticsActions.createItemEvent(actionType, createAnalyticsModel().itemList(getItemList())
                .itemSummary(itemSummary).imageType(getImageType2()));
    }

    public void playTrailer(ItemSummary item, BiAction<Boolean, Pair<Boolean, String>> playbackCallback,
                            String path, final String nsPath) {
        // With no helper the request is ignored silently and the callback is never called.
        if (playbackHelper != null) {
            playbackHelper.startPlayback(item, playbackCallback, path, nsPath, MediaFile.DeliveryType.STREAM);
        }
    }

    public int getAutoCycleMillis() {
        // The cast applies before the multiplication, so the property is truncated to whole
        // seconds first: 2.5 gives 2 * 1000 = 2000.
        return (int) getCustomProperties2().getDoublePropertyValue(PropertyKey.AUTO_CYCLE) * 1000;
     }

    public ContentActions getContentActions() {
        return contentActions;
    }

    public String getMoreLinkUrl() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.MORE_LINK_URL);
    }

    /**
     * Builds parameters for this entry's list type; page and pageSize are stored as given, without
     * range checks.
     */
    public ListParams createListParams(int page, int pageSize) {
        ListParams mListParams = new ListParams(getListType());
        mListParams.setPage(page);
        mListParams.setPageSize(pageSize);
        return mListParams;
    }

    public int getGridItemCount() {
        return getListConfig().getGridItems();
    }

    public ImageType getHeaderImageType2() {
        return getListItemConfig().getHeaderImageType();
    }

    public ItemActions getItemActions() {
        return itemActions;
    }

    public ListActions getListActions() {
        return listActions;
    }


    public ImageType getImageType2() {
        return getListItemConfig().getImageType();
    }

    public int getCalculatedItemWidth2() {
        return getListItemConfig().getCalculatedItemWidth();
    }

    public PageActions getPageActions() {
        return pageActions;
    }

    public ResourceProvider getResourceProvider() {
        return contentActions.getResourceProvider();
    }

    public boolean isAdapterUpdatable2() {
        return getListConfig().isAdapterUpdatable();
    }

    public boolean isFeaturedDouble2() {
        return getListItemConfig().isFeaturedDouble();
    }

    public boolean isHeaderItemAvailable2() {
        return getListItemConfig().isHeaderItemAvailable();
    }

    public boolean isHorizontal2() {
        return getListConfig().isHorizontal();
    }

    /**
     * An initial load is needed only for a pre-paginated list that holds no items yet; a list that
     * is not pre-paginated never reports it.
     */
    public boolean needsInitialLoad() {
        return isPrePaginated2() && getItemCount() <= 0;
    }

    public boolean isPrePaginated2() {
        return getListConfig().isPrePaginated();
    }

    public boolean isSnapped2() {
        return getListConfig().isSnapped();
    }
}
