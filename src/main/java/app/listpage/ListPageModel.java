/*
 * Holds thumbnail models built from the entry's item list and tracks which index has focus. It
 * forwards column count, item width and click listener settings to an item config helper. Both
 * constructors rebuild the thumbnails right after the superclass constructor returns. The config
 * helper starts out null and must be set through setItemConfigHelper before any method that reads
 * it is called. Selecting and deselecting only flip the enabled flag on entries of the shared
 * thumbnail list. Focus notifications send an analytics event for the source item at that index.
 */
package app.listpage;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.events2.ItemEvent;


import app.list.ContentListPresenter;

import app.callbacks.BiAction;

import app.model3.Page;
import app.model3.PageEntry;
import app.model3.ItemSummary;

import app.model5.ThumbnailUiModel;

/**
 * Keeps the entry's items, their selected state and the focused position
 */
public class ListPageModel extends ContentListPresenter {
    /**
     * Stays null until setItemConfigHelper is called, so getItemColumns2, setCalculatedItemWidth2
     * and both listener methods need it set first.
     */
    private ListItemConfigHelper itemConfigHelper;
    private final List<ThumbnailUiModel> items = new ArrayList<>();
    /**
     * Defaults to 0, the first thumbnail, until setFocusedIndex is called.
     */
    private int focusedIndex;

    public ListPageModel(Page page, PageEntry pe , ListConfigHelper listConfigHelper, ContentActions contentActions) {
        super(page, pe, listConfigHelper, contentActions);
        createItems();
    }

    public ListPageModel(Page page, PageEntry pe , ListConfigHelper listConfigHelper, ContentActions contentActions, PlaybackHelper playbackHelper) {
        super(page, pe, listConfigHelper, contentActions, playbackHelper);
        createItems();
    }

    /**
     * Rebuilds items from the item list on every call, with only the first item enabled. The list
     * may be empty, leaving items empty. The returned list is a subList view capped at 12 entries, while
     * items keeps every entry.
     */
    protected List<ThumbnailUiModel> createItems() {
        items.clear();
        // Each ItemSummary yields one thumbnail, in the same order, built from the item's path and
        // images map.
        for (ItemSummary itms : getItemList().getItems()) {
            items.add(createItem(itms.getPath(), itms.getImages(), false));
        }
        if (!items.isEmpty()) items.get(0).setEnabled(true);
        if(items.size() >= 12){
           return items.subList(0,12);
        }else{
            return items;
        }
    }

    protected ThumbnailUiModel createItem(String url, Map<String,String > header,boolean isEnabled){
        return new ThumbnailUiModel(url, header, isEnabled);
    }

    public ImageType getImageType5() {
        return ImageType.fromString("wallpaper");
    }

    public int getItemColumns2() {
        return getItemConfigHelper().getItemColumns();
    }

    protected int getFocusedIndex() {
        return focusedIndex;
    }

    public ListItemConfigHelper getItemConfigHelper() {
        return itemConfigHelper;
    }

    public List<ThumbnailUiModel> getThumbnailModels() {
        return items;
    }

    public boolean isInvalidIndex(int position) {
        // Position 0 also counts as invalid. With getListSize() of 5, positions 1 to 4 pass, while
        // 0, 5 and any negative value fail.
        return position <= 0 || position > getListSize() - 1;
    }

    public void clearThumbnailClickListener() {
        this.itemConfigHelper.setThumbnailItemClickListener(null);
    }

    public void deselectFocusedItem() {
        // The index comes from setFocusedIndex. An index outside the thumbnail list makes List.get
        // throw IndexOutOfBoundsException.
        getThumbnailModels().get(getFocusedIndex()).setEnabled(false);
    }

    public void setCalculatedItemWidth2(int calculatedItemWidth) {
        getItemConfigHelper().setCalculatedItemWidth(calculatedItemWidth);

    }

    public void selectItem(int position) {
        // This only enables the given entry. Turning off the previous one is left to
        // deselectFocusedItem.
        getThumbnailModels().get(position).setEnabled(true);
    }

    public void setFocusedIndex(int focusedIndex) {
        this.focusedIndex = focusedIndex;
    }

    public void setThumbnailItemClickListener(BiAction<ItemSummary, Integer> listener) {
        this.itemConfigHelper.setThumbnailItemClickListener(listener);
    }

    public void setItemConfigHelper(ListItemConfigHelper itemConfigHelper) {
        this.itemConfigHelper = itemConfigHelper;
    }

    public void notifyItemFocused(int index) {
        // The index refers to the source item list, not the thumbnails. The two line up one to one
        // as of the last createItems call.
        trackItemEvent(ItemEvent.ItemAction.ITEM_FOCUSED, getItemList().getItems().get(index));
    }
}
