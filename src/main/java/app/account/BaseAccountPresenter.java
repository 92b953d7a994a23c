/*
 * Shared base for account-page entries. It keeps the content actions and account helper passed in
 * at construction and builds page routing, the account-update stream and a partner check from
 * them. Navigation goes through the page actions and is then reported as a static page-view browse
 * event for the same URL. Subclasses use contentActions and accountContentHelper directly, while
 * the analytics actions stay private here.
 */
package app.account;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;

import analytics.events2.BrowseEvent;

import app.model3.Account;
import app.model3.Page;
import app.model3.PageEntry;
import app.ui.entries.BaseEntry;

public class BaseAccountPresenter extends BaseEntry {

    protected final ContentActions contentActions;
    protected final AccountContentHelper accountContentHelper;
    private final AnalyticsActions analyticsActions;

    public BaseAccountPresenter(Page page,
                                PageEntry view,
                                ContentActions contentActions,
                                AccountContentHelper accountContentHelper) {
        super(page, view);
        this.contentActions = contentActions;
        this.accountContentHelper = accountContentHelper;
        // Analytics actions are read once from contentActions here, so every later navigateTo
        // reports through this stored reference.
        this.analyticsActions = contentActions.getAnalyticsActions();
    }

    public PageRoute getPageRoute(String path) {
        // navigateTo uses this to attach the route of the target URL to its browse event.
        return contentActions.getPageActions().getPageRoute(path, false, null);
    }

    public PageActions getPageActions() {
        return contentActions.getPageActions();
    }

    public Boolean hasAccountPin() {
        Account account = contentActions.getAccountActions().getAccountModel().getAccount();
        // A missing account gives false instead of failing on the partner lookup.
        if (account == null) {
            return false;
        }
        String partner = account.getPartner();
        // True only when the account's partner value is neither null nor empty.
        return partner != null && !partner.isEmpty();
    }

    public com.jakewharton.rxrelay2.PublishRelay<AccountModel.Action> getAccountUpdates() {
        return accountContentHelper.getAccountUpdates();
    }

    public void navigateTo(String pageUrl) {
        // The page change is requested before the browse event is built, and the event's route is
        // resolved from the same URL rather than read back from the page model.
        getPageActions().changePage(pageUrl, false);
        // report an analytics browse event
        analyticsActions.createBrowseEvent(
                BrowseEvent.BrowseEventType.PAGE_VIEWED_STATIC,
                new AnalyticsUiModel().pageRoute(getPageRoute(pageUrl))
        );
    }

}
