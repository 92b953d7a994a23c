/*
 * Base for rows built around one item. The constructor takes the ItemSummary from the PageEntry
 * and throws IllegalStateException when it is missing. setItemSummary can later replace the item
 * without touching the PageEntry.
 */
package app.ui.entries;

import app.model3.ItemSummary;
import app.model3.Page;
import app.model3.PageEntry;

public abstract class ItemSummaryEntry extends BaseEntry {

    private ItemSummary itemSummary;

    public ItemSummaryEntry(Page page, PageEntry pageEntry) {
        super(page, pageEntry);
        this.itemSummary = pageEntry.getItem();
        if (itemSummary == null) {
            throw new IllegalStateException("ItemSummery should not be null");
        }
    }

    public ItemSummary getItemSummary() {
        return itemSummary;
    }

    public void setItemSummary(ItemSummary itemSummary) {
        this.itemSummary = itemSummary;
    }
}
