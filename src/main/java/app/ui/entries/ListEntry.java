/*
 * Base for rows that show an ItemList. The constructor takes the list from the PageEntry and
 * throws IllegalStateException if it is absent, and most getters read straight from that list. An
 * optional ListConfigHelper may carry a ListItemConfigHelper. applyProperties copies the row, list
 * and page custom properties into that helper, and does nothing when either helper is missing.
 * updateItemList keeps the PageEntry and the local list pointing at the same list.
 */
package app.ui.entries;

import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;

import java.util.List;
import java.util.Map;

import app.model3.Page;
import app.model3.PageEntry;
import app.model3.Pagination;
import app.model3.ItemList;
import app.model3.ItemSummary;
import app.model3.Theme;

public abstract class ListEntry extends BaseEntry {

    private ItemList itemList;
    private ListConfigHelper listConfig;

    public ListEntry(Page page, PageEntry pageEntry) {
        super(page, pageEntry);
        this.itemList = getPageEntry().getList();
        if (itemList == null) {
            throw new IllegalStateException("ItemList should not be null");
        }
    }

    /**
     * The list check in the other constructor runs first, so a missing list throws before
     * listConfig is stored.
     */
    public ListEntry(Page page, PageEntry pageEntry, ListConfigHelper listConfig) {
        this(page, pageEntry);
        this.listConfig = listConfig;
    }

    public void applyProperties() {

        if (getListItemConfig() != null) {
            getListItemConfig().setRowProperties(getCustomProperties2());
            getListItemConfig().setItemListProperties(getListProperties());
            getListItemConfig().setPageProperties(getPageProperties());
        }
    }

    /**
     * Returns the size the list object reports. getItemCount instead counts the items list and
     * gives 0 when that list is null.
     */
    public int getListSize() {
        return itemList.getSize();
    }

    public int getItemCount() {
        return getItems() != null ? getItems().size() : 0;
    }

    public ItemList getItemList() {
        return itemList;
    }

    public Map<String, String> getCustomValues() {
        return itemList.getImages();
    }

    public PageEntryProperties getListProperties() {
        return ListUtils.getCustomProperties(itemList.getCustomFields());
    }

    public List<ItemSummary> getItems() {
        return itemList.getItems();
    }

    public String getListName() {
        return itemList.getTagline();
    }

    public ListConfigHelper getListConfig() {
        return listConfig;
    }

    public String getListType() {
        return itemList.getItemId();
    }

    public ListItemConfigHelper getListItemConfig() {

        // Null when no config was given or the config holds no item helper, so callers such as
        // applyProperties must check for null.
        if (this.listConfig != null && listConfig.getListItemConfigHelper() != null) {
            return this.listConfig.getListItemConfigHelper();
        } else {
            return null;
        }
    }

    public ListItemType getItemType() {
        return ListItemType.fromString(getListType());
    }

    public String getListTitle() {
        return itemList.getTitle();
    }

    public List<Theme> getFilters() {
        return itemList.getThemes();
    }

    public String getListSource() {
        return itemList.getTitle();
    }

    public Pagination getFilter() {
        return itemList.getPaging();
    }

    public void setItemList(ItemList itemList) {
        this.itemList = itemList;
    }

    public void setListConfig(ListConfigHelper listConfig) {
        this.listConfig = listConfig;
    }

    /**
     * When the page has no item, this returns PageEntryProperties built from null rather than null
     * itself.
     */
    public PageEntryProperties getPageProperties() {
        ItemSummary pageItem = getPage().getItem();
        if (pageItem == null) {
            return new PageEntryProperties(null);
        }
        return ListUtils.getCustomProperties(pageItem.getCustomFields());
    }

    /**
     * Updates the PageEntry first and then the field, so both refer to the same list. setItemList
     * on its own leaves the PageEntry holding the old list.
     */
    public void updateItemList(ItemList itemList) {
        getPageEntry().setList(itemList);
        setItemList(itemList);
    }
}
