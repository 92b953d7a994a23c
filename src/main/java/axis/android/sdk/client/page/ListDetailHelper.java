/*
 * Holds the entries and item list read from a list-detail Page once, at construction. The setters
 * replace the held values without touching the page, so the getters return whatever was last set.
 */
package axis.android.sdk.client.page;

import java.util.List;

import app.model3.ItemList;
import app.model3.Page;
import app.model3.PageEntry;

public class ListDetailHelper {

    private Page listDetailPage;
    private List<PageEntry> pageEntries;
    private ItemList pageItemList;

    public ListDetailHelper(Page listDetailPage) {
        // A null page throws IllegalStateException here instead of failing later on getEntries.
        if (listDetailPage == null) {
            throw new IllegalStateException("Page object can not be null");
        }

        this.listDetailPage = listDetailPage;
        this.pageEntries = this.listDetailPage.getEntries();
        this.pageItemList = this.listDetailPage.getList();
    }

    public List<PageEntry> getPageEntries() {
        return pageEntries;
    }

    public ItemList getPageItemList() {
        return pageItemList;
    }

    public void setPageEntries(List<PageEntry> pageEntries) {
        this.pageEntries = pageEntries;
    }

    public void setPageItemList(ItemList pageItemList) {
        this.pageItemList = pageItemList;
    }
}
