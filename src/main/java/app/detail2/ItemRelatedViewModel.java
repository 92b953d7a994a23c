/*
 * Holds the paging state for a related-items row, such as seasons, and builds one pager tab or one
 * title per group item. Titles come from each group item's season number formatted with the
 * caller's season label. Construction registers the entry's item list and template properties with
 * the list actions first.
 */
package app.detail2;

import axis.android.sdk.client.content.ContentActions;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.model3.ItemSummary;
import app.model3.Page;
import app.model3.PageEntry;

import app.network.NetworkStatusStore;

import app.pageentry.RowType;

import app.pager.PagerItem;

public class ItemRelatedViewModel extends BaseItemDetailPresenter {

    /**
     * Starts at -1; only read through getSelectedIndex in this class.
     */
    private int selectedIndex = -1;
    private int scrollOffset = 0;
    private boolean resumed;

    public ItemRelatedViewModel(
            Page page,
            PageEntry pageEntry,
            ContentActions contentActions) {
        super(page, pageEntry, contentActions);

        initEntries();
    }

    private String getTitleFor(ItemSummary groupItem, String seasonLabel) {
        // The final true argument is passed unchanged to StringUtils.formatCount for every tab
        // title.
        return StringUtils.formatCount(groupItem.getSeasonNumber(), seasonLabel, true);
    }
    private int getCurrentIndex() {
        // Falls back to 0 when the page or its entries are null; an entry that is not in the list
        // gives -1.
        return getPage() != null && getPage().getEntries() != null
                ? getPage().getEntries().indexOf(getPageEntry())
                : 0;
    }


    private void initEntries() {
        getListActions().addItemList(getItems());
        getListActions().addPageEntryProperties(getTemplate(), getCustomProperties2());
    }

    public List<PagerItem> buildEntryList(String seasonLabel) {
        List<PagerItem> itemList = new ArrayList<>();
        // Calls getGroups() without a null check, so this must only be called when the entry has
        // groups.
        for (ItemSummary groupItem : getGroups().getItems()) {
            // Tabs share the row type, parent item id, page path and entry index; only the season
            // title and the item id vary.
            itemList.add(new PagerItem(
                    RowType.fromString(getTemplate()),
                    getItems() != null ? getItems().getItemId() : null,
                    getPage().getPath(),
                    getCurrentIndex())
                    .withTitle(getTitleFor(groupItem, seasonLabel))
                    .withItemId(groupItem.getItemId()));
        }
        return itemList;
    }

    public List<String> buildTitleList(String seasonLabel) {
        List<String> itemList = new ArrayList<>();
        for (ItemSummary groupItem : getGroups().getItems()) {
            // Gives the same text as getTitleFor, in the same order as buildEntryList, so tab
            // titles and this list line up by index.
            itemList.add(StringUtils.formatCount(groupItem.getSeasonNumber().intValue(), seasonLabel, true));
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
