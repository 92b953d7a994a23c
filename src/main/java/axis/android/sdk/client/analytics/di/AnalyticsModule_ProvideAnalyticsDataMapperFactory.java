/*
 * Supplies AnalyticsDataMapper instances through the module's data mapper provide method, drawing
 * an AnalyticsContextMapper and a ConfigModel from two providers. get() resolves both providers on
 * each call and passes them to the static helper. The helper runs the module method and turns a
 * null result into a NullPointerException via Preconditions.checkNotNull.
 */
package axis.android.sdk.client.analytics.di;

import axis.android.sdk.client.analytics.mappers.AnalyticsContextMapper;
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper;
import axis.android.sdk.client.config.ConfigModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsDataMapperFactory implements Provider {
    private final AnalyticsModule module;
    private final Provider<AnalyticsContextMapper> analyticsContextMapperProvider;
    private final Provider<ConfigModel> configModelProvider;

    /**
     * Only stores references; providers are not called until get(), so constructing this factory
     * never triggers building the context mapper or config model.
     */
    public AnalyticsModule_ProvideAnalyticsDataMapperFactory(AnalyticsModule module, Provider<AnalyticsContextMapper> analyticsContextMapperProvider,
                                                             Provider<ConfigModel> configModelProvider) {
        this.module = module;
        this.analyticsContextMapperProvider = analyticsContextMapperProvider;
        this.configModelProvider = configModelProvider;
    }

    public static AnalyticsModule_ProvideAnalyticsDataMapperFactory create(AnalyticsModule module, Provider<AnalyticsContextMapper> analyticsContextMapperProvider,
                                                                           Provider<ConfigModel> configModelProvider) {
        return new AnalyticsModule_ProvideAnalyticsDataMapperFactory(module, analyticsContextMapperProvider, configModelProvider);
    }

    public static AnalyticsDataMapper provideAnalyticsDataMapper(AnalyticsModule instance, AnalyticsContextMapper analyticsContextMapper,
                                                                      ConfigModel configModel) {
        return Preconditions.checkNotNull(instance.provideAnalyticsDataMapper(analyticsContextMapper, configModel));
    }

    /**
     * Resolves the context mapper before the config model, matching the module method's parameter
     * order, and asks both providers again on every call.
     */
    @Override
    public AnalyticsDataMapper get() {
        return provideAnalyticsDataMapper(module, analyticsContextMapperProvider.get(), configModelProvider.get());
    }
}
