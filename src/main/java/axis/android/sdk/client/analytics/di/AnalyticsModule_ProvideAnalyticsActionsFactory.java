/*
 * Supplies AnalyticsActions on demand by pairing an AnalyticsModule with three providers for its
 * inputs. Each get() pulls a current value from every provider in order (service, model, event
 * mapper), then delegates to the static provideAnalyticsActions. That method calls the module and
 * rejects a null result through Preconditions.checkNotNull. No result is cached, so each get()
 * returns whatever the module builds on that call, which for this module is a new instance every
 * time.
 */
package axis.android.sdk.client.analytics.di;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.analytics.mappers.AnalyticsEventMapper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsActionsFactory implements Provider {
    private final AnalyticsModule module;
    private final Provider<AnalyticsService> analyticsServiceProvider;
    private final Provider<AnalyticsModel> analyticsModelProvider;
    private final Provider<AnalyticsEventMapper> analyticsEventMapperProvider;

    public AnalyticsModule_ProvideAnalyticsActionsFactory(AnalyticsModule module,
                                                                 Provider<AnalyticsService> analyticsServiceProvider,
                                                                 Provider<AnalyticsModel> analyticsModelProvider,
                                                                 Provider<AnalyticsEventMapper> analyticsEventMapperProvider) {
        this.module = module;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.analyticsModelProvider = analyticsModelProvider;
        this.analyticsEventMapperProvider = analyticsEventMapperProvider;
    }

    /**
     * Static alternative to the constructor with identical arguments; neither checks them, so a
     * null provider only fails when get() dereferences it.
     */
    public static AnalyticsModule_ProvideAnalyticsActionsFactory create(
            AnalyticsModule module,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<AnalyticsModel> analyticsModelProvider,
            Provider<AnalyticsEventMapper> analyticsEventMapperProvider) {
        return new AnalyticsModule_ProvideAnalyticsActionsFactory(module,
                        analyticsServiceProvider, analyticsModelProvider, analyticsEventMapperProvider);
    }

    /**
     * Usable without providers when the caller already holds the three dependencies; a null return
     * from the module throws NullPointerException instead of propagating.
     */
    public static AnalyticsActions provideAnalyticsActions(
            AnalyticsModule instance,
            AnalyticsService analyticsService,
            AnalyticsModel analyticsModel,
            AnalyticsEventMapper analyticsEventMapper) {
        return Preconditions.checkNotNull(instance.provideAnalyticsActions(analyticsService, analyticsModel, analyticsEventMapper));
    }

    @Override
    public AnalyticsActions get() {
        return provideAnalyticsActions(module, analyticsServiceProvider.get(), analyticsModelProvider.get(), analyticsEventMapperProvider.get());
    }
}
