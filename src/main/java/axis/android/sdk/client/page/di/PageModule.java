/*
 * Builds the page-layer objects from their dependencies: PageModel and SiteMapLookup are each
 * constructed from the shared ConfigModel, and PageActions combines the network, page, site-map,
 * account, session and analytics collaborators. Every method creates a new instance on each call,
 * and the factory classes in this package call these methods.
 */
package axis.android.sdk.client.page.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;

public class PageModule {

    PageActions providePageActions(
            ApiHandler apiHandler,
            PageModel pageModel,
            SiteMapLookup siteMapLookup,
            AccountModel accountModel,
            SessionManager sessionManager,
            AnalyticsActions analyticsActions) {
        return new PageActions(
                apiHandler,
                pageModel,
                siteMapLookup,
                accountModel,
                sessionManager,
                analyticsActions);
    }

    PageModel providePageModel(ConfigModel configModel) {
        return new PageModel(configModel);
    }

    SiteMapLookup provideSiteMapLookup(ConfigModel configModel) {
        return new SiteMapLookup(configModel);
    }
}
