/*
 * Provider that builds an AppLifecycleObserver through ApplicationModule and pulls
 * AnalyticsActions from a second provider. The static helper does the work, so it can also be
 * called with values already in hand, and it rejects a null result.
 */
package axis.android.sdk.client.app.di;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.app.AppLifecycleObserver;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAppLifecycleObserverFactory
        implements Provider<AppLifecycleObserver> {
    private final ApplicationModule module;
    private final Provider<AnalyticsActions> analyticsActionsProvider;

    public ApplicationModule_ProvideAppLifecycleObserverFactory(
            ApplicationModule module, Provider<AnalyticsActions> analyticsActionsProvider) {
        this.module = module;
        this.analyticsActionsProvider = analyticsActionsProvider;
    }

    public static ApplicationModule_ProvideAppLifecycleObserverFactory create(
            ApplicationModule module, Provider<AnalyticsActions> analyticsActionsProvider) {
        return new ApplicationModule_ProvideAppLifecycleObserverFactory(
                module, analyticsActionsProvider);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException if the module returns null, so
     * callers never receive a null observer.
     */
    public static AppLifecycleObserver provideAppLifecycleObserver(
            ApplicationModule instance, AnalyticsActions analyticsActions) {
        return Preconditions.checkNotNull(
                instance.provideAppLifecycleObserver(analyticsActions));
    }

    @Override
    public AppLifecycleObserver get() {
        // The analytics dependency is fetched at this moment, so each get can receive a different
        // AnalyticsActions if its provider does not cache.
        return provideAppLifecycleObserver(module, analyticsActionsProvider.get());
    }
}
