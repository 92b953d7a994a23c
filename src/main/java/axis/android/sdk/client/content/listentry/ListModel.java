package axis.android.sdk.client.content.listentry;

import app.model3.ItemList;

import axis.android.sdk.client.ui.pageentry.PageEntryProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists already loaded for the rows of a page, by list id, and the custom properties of their
 * entries, by entry key, so that a detail screen opened from a row can read them again.
 */
public class ListModel {
    private final Map<String, ItemList> itemLists = new HashMap<>();
    private final Map<String, PageEntryProperties> entryProperties = new HashMap<>();

    public void addItemList(ItemList itemList) {
        if (itemList != null) {
            itemLists.put(itemList.getItemId(), itemList);
        }
    }

    public ItemList getItemList(String listId) {
        return itemLists.get(listId);
    }

    public void addPageEntryProperties(String entryKey, PageEntryProperties properties) {
        entryProperties.put(entryKey, properties);
    }

    public PageEntryProperties getEntryProperties(String entryKey) {
        return entryProperties.get(entryKey);
    }
}
