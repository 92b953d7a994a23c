/*
 * Provider for AxisRetrofit through ApiModule. Each get builds a new instance from the module's
 * stored base and CDN URLs and rejects null.
 */
package axis.android.sdk.client.base.di;

import axis.android.sdk.client.base.network.AxisRetrofit;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesAxisRetrofitFactory
        implements Provider<AxisRetrofit> {
    private final ApiModule module;

    public ApiModule_ProvidesAxisRetrofitFactory(ApiModule module) {
        this.module = module;
    }

    public static ApiModule_ProvidesAxisRetrofitFactory create(ApiModule module) {
        return new ApiModule_ProvidesAxisRetrofitFactory(module);
    }

    /**
     * Throws NullPointerException if the module returns null; otherwise the result is returned
     * unchanged.
     */
    public static AxisRetrofit providesAxisRetrofit(ApiModule instance) {
        return Preconditions.checkNotNull(
                instance.providesAxisRetrofit());
    }

    @Override
    public AxisRetrofit get() {
        return providesAxisRetrofit(module);
    }
}
