/*
 * Supplies AnalyticsEventMapper instances by resolving an AnalyticsModel, an AnalyticsDataMapper
 * and an EventActions from providers and passing them to the module. The static
 * provideAnalyticsEventMapper performs the module call and the null check. That lets the same
 * construction path serve both get() and callers that already hold the three inputs. Nothing is
 * cached: every get() asks each provider again and yields whatever the module constructs, which
 * for this module is a new mapper each time.
 */
package axis.android.sdk.client.analytics.di;

import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper;
import axis.android.sdk.client.analytics.mappers.AnalyticsEventMapper;
import axis.android.sdk.client.analytics.mappers.EventActions;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsEventMapperFactory implements Provider {
    private final AnalyticsModule module;
    private final Provider<AnalyticsModel> analyticsModelProvider;
    private final Provider<AnalyticsDataMapper> analyticsDataMapperProvider;

    /**
     * Feeds the module method's third parameter, which AnalyticsModule names defaultEventActions.
     */
    private final Provider<EventActions> eventActionsProvider;

    public AnalyticsModule_ProvideAnalyticsEventMapperFactory(
            AnalyticsModule module,
            Provider<AnalyticsModel> analyticsModelProvider,
            Provider<AnalyticsDataMapper> analyticsDataMapperProvider,
            Provider<EventActions> eventActionsProvider) {
        this.module = module;
        this.analyticsModelProvider = analyticsModelProvider;
        this.analyticsDataMapperProvider = analyticsDataMapperProvider;
        this.eventActionsProvider = eventActionsProvider;
    }

    public static AnalyticsModule_ProvideAnalyticsEventMapperFactory create(
            AnalyticsModule module,
            Provider<AnalyticsModel> analyticsModelProvider,
            Provider<AnalyticsDataMapper> analyticsDataMapperProvider,
            Provider<EventActions> eventActionsProvider) {
        return new AnalyticsModule_ProvideAnalyticsEventMapperFactory(module,
                        analyticsModelProvider, analyticsDataMapperProvider, eventActionsProvider);
    }

    public static AnalyticsEventMapper provideAnalyticsEventMapper(
            AnalyticsModule instance,
            AnalyticsModel analyticsModel,
            AnalyticsDataMapper analyticsDataMapper,
            EventActions eventActions) {
        // Preconditions.checkNotNull returns the mapper unchanged when present and throws
        // NullPointerException when the module returns null.
        return Preconditions.checkNotNull(
                instance.provideAnalyticsEventMapper(analyticsModel, analyticsDataMapper, eventActions));
    }

    /**
     * Providers are invoked in parameter order: model, then data mapper, then event actions.
     */
    @Override
    public AnalyticsEventMapper get() {
        return provideAnalyticsEventMapper(module, analyticsModelProvider.get(), analyticsDataMapperProvider.get(), eventActionsProvider.get());
    }
}
