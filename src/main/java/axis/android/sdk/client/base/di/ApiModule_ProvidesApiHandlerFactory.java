/*
 * Provider for ApiHandler that pulls an AxisHttpClient, an AxisRetrofit and a SessionManager from
 * three providers and hands them to ApiModule. The static helper takes ready values and rejects a
 * null result, while get resolves each dependency at call time.
 */
package axis.android.sdk.client.base.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesApiHandlerFactory
        implements Provider<ApiHandler> {
    private final ApiModule module;
    private final Provider<AxisHttpClient> httpClientProvider;
    private final Provider<AxisRetrofit> retrofitProvider;
    private final Provider<SessionManager> sessionManagerProvider;

    public ApiModule_ProvidesApiHandlerFactory(
            ApiModule module,
            Provider<AxisHttpClient> httpClientProvider,
            Provider<AxisRetrofit> retrofitProvider,
            Provider<SessionManager> sessionManagerProvider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.retrofitProvider = retrofitProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static ApiModule_ProvidesApiHandlerFactory create(
            ApiModule module,
            Provider<AxisHttpClient> httpClientProvider,
            Provider<AxisRetrofit> retrofitProvider,
            Provider<SessionManager> sessionManagerProvider) {
        return new ApiModule_ProvidesApiHandlerFactory(
                module, httpClientProvider, retrofitProvider, sessionManagerProvider);
    }

    /**
     * checkNotNull throws NullPointerException if the module returns null, so no caller is handed
     * a null ApiHandler.
     */
    public static ApiHandler providesApiHandler(
            ApiModule instance,
            AxisHttpClient axisHttpClient,
            AxisRetrofit axisRetrofit,
            SessionManager sessionManager) {
        return Preconditions.checkNotNull(
                instance.providesApiHandler(axisHttpClient, axisRetrofit, sessionManager));
    }

    @Override
    public ApiHandler get() {
        // The three providers are called in argument order on every get. If none of them caches,
        // each ApiHandler receives its own client, Retrofit wrapper and SessionManager.
        return providesApiHandler(
                module, httpClientProvider.get(), retrofitProvider.get(), sessionManagerProvider.get());
    }
}
