/*
 * Supplies application-level objects from the one Application given at construction: the
 * Application itself, its application context, a SessionManager built on that context, and that
 * same SessionManager typed as a SessionTokenManager.
 */
package axis.android.sdk.client.app.di;

import android.app.Application;
import android.content.Context;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.app.AppLifecycleObserver;

import app.session.SessionTokenManager;

public class ApplicationModule {

    final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    AppLifecycleObserver provideAppLifecycleObserver(AnalyticsActions analyticsActions){
        return new AppLifecycleObserver(analyticsActions);
    }

    Application provideApplication() {
        return application;
    }

    Context providesContext() {
        return application.getApplicationContext();
    }

    /**
     * Builds a new SessionManager on each call, so sharing one instance depends on how callers
     * cache the result.
     */
    SessionManager providesSessionManager() {
        return new SessionManager(application.getApplicationContext());
    }

    SessionTokenManager providesSessionTokenManager(SessionManager sessionManager) {
        return sessionManager;
    }
}
