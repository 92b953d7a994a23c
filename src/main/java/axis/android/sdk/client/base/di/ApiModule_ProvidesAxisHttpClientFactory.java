/*
 * Provider for AxisHttpClient that takes the Application from another provider and passes it to
 * ApiModule, which builds a new client on each call; the result is checked for null.
 */
package axis.android.sdk.client.base.di;

import android.app.Application;

import axis.android.sdk.client.base.network.AxisHttpClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesAxisHttpClientFactory
        implements Provider<AxisHttpClient> {
    private final ApiModule module;
    private final Provider<Application> applicationProvider;

    public ApiModule_ProvidesAxisHttpClientFactory(
            ApiModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ApiModule_ProvidesAxisHttpClientFactory create(
            ApiModule module, Provider<Application> applicationProvider) {
        return new ApiModule_ProvidesAxisHttpClientFactory(module, applicationProvider);
    }

    /**
     * Can be called directly with an Application already in hand, bypassing the provider field,
     * and throws NullPointerException if the module returns null.
     */
    public static AxisHttpClient providesAxisHttpClient(
            ApiModule instance, Application application) {
        return Preconditions.checkNotNull(
                instance.providesAxisHttpClient(application));
    }

    @Override
    public AxisHttpClient get() {
        // The Application is read from its provider at each get.
        return providesAxisHttpClient(module, applicationProvider.get());
    }
}
