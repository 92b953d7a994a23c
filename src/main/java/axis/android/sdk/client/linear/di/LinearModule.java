/*
 * Provides the linear-content objects: a LinearModel built with a one-hour cache expiration, and a
 * LinearActions built from the account model, API handler, session manager and that model.
 */
package axis.android.sdk.client.linear.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.linear.LinearActions;
import axis.android.sdk.client.linear.LinearModel;

public class LinearModule {

    private static final Long CACHE_EXPIRATION_TIME_MILLIS = 60 * 60 * 1000L; // One hour

    LinearModel provideLinearModel() {
        return new LinearModel(CACHE_EXPIRATION_TIME_MILLIS);
    }

    LinearActions provideLinearActions(ApiHandler apiHandler,
                                       SessionManager sessionManager,
                                       AccountModel accountModel,
                                       LinearModel linearModel) {
        // The constructor takes the account model first, which differs from this method's
        // parameter order.
        return new LinearActions(accountModel, apiHandler, sessionManager, linearModel);
    }
}
