/*
 * Builds a new SearchActions from the given ApiHandler, SessionManager and AccountModel on each
 * call and does no caching.
 */
package axis.android.sdk.client.search.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.search.SearchActions;

public class SearchModule {

    SearchActions provideSearchActions(ApiHandler apiHandler,
                                       SessionManager sessionManager,
                                       AccountModel accountModel) {
        return new SearchActions(apiHandler, sessionManager, accountModel);
    }
}
