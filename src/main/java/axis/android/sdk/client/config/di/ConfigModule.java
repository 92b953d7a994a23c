/*
 * Supplies a ConfigModel built from the session manager, and a ConfigActions built from the API
 * handler, the account and config models, the session manager and analytics.
 */
package axis.android.sdk.client.config.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;

public class ConfigModule {
    ConfigActions provideConfigActions(ApiHandler apiHandler, AccountModel accountModel,
                                       ConfigModel configModel, SessionManager sessionManager,
                                       AnalyticsActions analyticsActions) {
        // Each call makes a new instance; the actions store fetched configs into the given
        // ConfigModel, so readers see them only through that same instance.
        return new ConfigActions(apiHandler, accountModel, configModel, sessionManager, analyticsActions);
    }

    ConfigModel provideConfigModel(SessionManager sessionManager) {
        return new ConfigModel(sessionManager);
    }
}
