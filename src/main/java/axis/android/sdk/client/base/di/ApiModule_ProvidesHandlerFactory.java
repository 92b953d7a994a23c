/*
 * Provider for a Handler bound to the main Looper, built anew by ApiModule on every get and
 * checked for null.
 */
package axis.android.sdk.client.base.di;

import android.os.Handler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesHandlerFactory
        implements Provider<Handler> {
    private final ApiModule module;

    public ApiModule_ProvidesHandlerFactory(ApiModule module) {
        this.module = module;
    }

    public static ApiModule_ProvidesHandlerFactory create(ApiModule module) {
        return new ApiModule_ProvidesHandlerFactory(module);
    }

    /**
     * Because the Looper is the main one, work posted to any returned Handler runs on the UI
     * thread, whichever thread called get.
     */
    public static Handler providesHandler(ApiModule instance) {
        return Preconditions.checkNotNull(
                instance.providesHandler());
    }

    @Override
    public Handler get() {
        return providesHandler(module);
    }
}
