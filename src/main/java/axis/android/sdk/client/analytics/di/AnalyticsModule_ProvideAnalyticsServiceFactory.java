/*
 * Supplies AnalyticsService instances by resolving an HTTP client, a Retrofit wrapper and a
 * Context from providers and passing them to the module. The module adds the base URL and tracking
 * id it stored at construction. The static provideAnalyticsService runs that module call and
 * converts a null result into a NullPointerException through Preconditions.checkNotNull. get()
 * simply feeds it freshly resolved provider values.
 */
package axis.android.sdk.client.analytics.di;

import android.content.Context;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsServiceFactory implements Provider {
    private final AnalyticsModule module;
    private final Provider<AxisHttpClient> axisHttpClientProvider;
    private final Provider<AxisRetrofit> axisRetrofitProvider;

    private final Provider<Context> contextProvider;

    public AnalyticsModule_ProvideAnalyticsServiceFactory(AnalyticsModule module,
                                                          Provider<AxisHttpClient> axisHttpClientProvider,
                                                          Provider<AxisRetrofit> axisRetrofitProvider,
                                                          Provider<Context> contextProvider) {
        this.module = module;
        this.axisHttpClientProvider = axisHttpClientProvider;
        this.axisRetrofitProvider = axisRetrofitProvider;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsModule_ProvideAnalyticsServiceFactory create(
            AnalyticsModule module,
            Provider<AxisHttpClient> axisHttpClientProvider,
            Provider<AxisRetrofit> axisRetrofitProvider,
            Provider<Context> contextProvider) {
        return new AnalyticsModule_ProvideAnalyticsServiceFactory(module,
                        axisHttpClientProvider, axisRetrofitProvider, contextProvider);
    }

    /**
     * Because the URL and tracking id live in the module, services built through different module
     * instances can target different endpoints with the same client objects.
     */
    public static AnalyticsService provideAnalyticsService(AnalyticsModule instance, AxisHttpClient axisHttpClient,
                                                                AxisRetrofit axisRetrofit, Context context) {
        return Preconditions.checkNotNull(instance.provideAnalyticsService(axisHttpClient, axisRetrofit, context));
    }

    /**
     * Providers are called on every get(), in the order client, Retrofit, context; no service is
     * reused between calls.
     */
    @Override
    public AnalyticsService get() {
        return provideAnalyticsService(module, axisHttpClientProvider.get(), axisRetrofitProvider.get(), contextProvider.get());
    }
}
