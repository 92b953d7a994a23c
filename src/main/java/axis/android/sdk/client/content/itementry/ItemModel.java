package axis.android.sdk.client.content.itementry;

import app.model3.ItemSummary;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Items handed to the screens that show one item of a row (the hero pages), by item id, with the
 * item configuration of their row, by row template.
 */
public class ItemModel {
    private final Map<String, ItemSummary> items = new HashMap<>();
    private final Map<String, ListItemConfigHelper> itemConfigHelpers = new HashMap<>();

    public void addItem(ItemSummary item) {
        items.put(item.getItemId(), item);
    }

    public ItemSummary getItem(String itemId) {
        return items.get(itemId);
    }

    public void addItemConfigHelper(String rowTemplate, ListItemConfigHelper helper) {
        itemConfigHelpers.put(rowTemplate, helper);
    }

    public ListItemConfigHelper getItemConfigHelper(String rowTemplate) {
        return itemConfigHelpers.get(rowTemplate);
    }
}
