/*
 * Derives layout sizes for a list entry. The side margin is 6% of the screen width and the page
 * margin comes from a dimension resource. The item width is the presenter's calculated width minus
 * both side margins, and it is stored before it is returned.
 */
package app.listpage;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;

import com.todtv.tod.R;

import app.list.ContentListPresenter;

import app.model3.Page;
import app.model3.PageEntry;

import app.ui2.ViewUtils;

/**
 * Computes the entry's margins and item width
 */
public class ListPageLayout extends ContentListPresenter {

    public ListPageLayout(Page page, PageEntry pageEntry, ListConfigHelper listConfigHelper, ContentActions contentActions) {
        super(page, pageEntry, listConfigHelper, contentActions);
    }

    public int getSideMarginWidth() {
        // The cast truncates, so a 1080 px wide screen gives 0.06 × 1080 = 64.8, which becomes 64.
        return (int) (0.06 * ViewUtils.getScreenWidth(getResourceProvider().getApplicationContext()));
    }

    public int getPageMarginPx() {
        return (int) getResourceProvider().getDimen(R.dimen.h2_page_margin);
    }

    public int computeItemWidth() {
        // The margin is doubled for left and right, so a calculated width of 1000 with a 64 px
        // margin gives 1000 − 128 = 872.
        int sideMargin = getSideMarginWidth() * 2;
        int itemWidth = getCalculatedItemWidth2() - sideMargin;
        setItemWidth(itemWidth);
        return itemWidth;
    }
}
