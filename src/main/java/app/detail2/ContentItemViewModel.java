/*
 * Holds the paging state for a detail-page content row and builds one pager tab per group item
 * from the entry's groups. Construction registers the entry's item list and template properties
 * with the list actions before any list is built.
 */
package app.detail2;

import axis.android.sdk.client.content.ContentActions;

import java.util.ArrayList;
import java.util.List;

import app.model3.ItemSummary;
import app.model3.Page;
import app.model3.PageEntry;

import app.network.NetworkStatusStore;

import app.pageentry.RowType;

import app.pager.PagerItem;

public class ContentItemViewModel extends BaseItemDetailPresenter {

    /**
     * Starts at -1; only read through getSelectedIndex in this class.
     */
    private int selectedIndex = -1;
    private int scrollOffset = 0;
    private boolean resumed;

    public ContentItemViewModel(
            Page page,
            PageEntry pageEntry,
            ContentActions contentActions) {
        super(page, pageEntry, contentActions);

        initEntries();
    }

    private int getCurrentIndex() {
        // Falls back to 0 when the page or its entries are null; if the entry is not in the list,
        // indexOf gives -1.
        return getPage() != null && getPage().getEntries() != null
                ? getPage().getEntries().indexOf(getPageEntry())
                : 0;
    }


    private void initEntries() {
        getListActions().addItemList(getItems());
        getListActions().addPageEntryProperties(getTemplate(), getCustomProperties2());
    }

    public List<PagerItem> buildEntryList() {
        List<PagerItem> itemList = new ArrayList<>();
        // With no groups the result is an empty list, never null.
        if (getGroups() != null) {
            for (ItemSummary groupItem : getGroups().getItems()) {
                // Every tab shares the row type, parent item id, page path and entry index, and
                // differs only in the group item's title and id.
                itemList.add(new PagerItem(
                        RowType.fromString(getTemplate()),
                        getItems() != null ? getItems().getItemId() : null,
                        getPage().getPath(),
                        getCurrentIndex())
                        .withTitle(groupItem.getTitle())
                        .withItemId(groupItem.getItemId()));
            }
        }
        return itemList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isConnected() {
        // Any state other than DISCONNECTED counts as connected.
        return contentActions.getConnectivityModel().getConnectivity() != NetworkStatusStore.ConnectivityState.DISCONNECTED;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
