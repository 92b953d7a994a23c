/*
 * Presents the credits of an item detail entry: the entry is enabled only when it has credits,
 * exposes them sorted with a count, records entry interactions as browse events and opens a
 * credit's page. Credit data comes from an ItemDetailHelper built once from the entry's item
 * summary.
 */
package app.detail2;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.ItemDetailHelper;
import axis.android.sdk.client.page.PageActions;

import java.util.List;

import analytics.events2.BrowseEvent.BrowseEventType;

import app.model3.Credit;
import app.model3.ItemDetail;
import app.model3.Page;
import app.model3.PageEntry;

import app.ui.entries.ItemSummaryEntry;

public class ItemDetailViewModel extends ItemSummaryEntry {

    private final ContentActions contentActions;
    private final AnalyticsActions analyticsActions;
    private final ItemDetailHelper detailHelper;

    public ItemDetailViewModel(
            Page page,
            PageEntry pageEntry,
            ContentActions contentActions) {
        super(page, pageEntry);

        this.contentActions = contentActions;
        // The entry's item summary must be an ItemDetail, or this cast throws ClassCastException.
        this.detailHelper = new ItemDetailHelper((ItemDetail) getItemSummary());
        this.analyticsActions = contentActions.getAnalyticsActions();
    }

    private PageActions getPageActions() {
        return contentActions.getPageActions();
    }

    @Override
    public boolean isEnabled() {
        // Both a null and an empty credit list disable the entry.
        return detailHelper.getCredits() != null && !detailHelper.getCredits().isEmpty();
    }

    public int getCreditCount() {
        // Reads 0 when the helper has no sorted credits.
        return detailHelper.getSortedCredits() != null ? detailHelper.getSortedCredits().size() : 0;
    }

    public void trackEntryInteraction() {
        analyticsActions.createBrowseEvent(
                BrowseEventType.ENTRY_INTERACTED,
                createAnalyticsModel());
    }

    public List<Credit> getSortedCredits() {
        return detailHelper.getSortedCredits();
    }

    public void openCreditPage(Credit creditModel) {
        getPageActions().changePage(creditModel.getPath(), false);
    }
}
