/*
 * Provider for the application context of the Application in ApplicationModule, read from
 * getApplicationContext on each get and checked for null.
 */
package axis.android.sdk.client.app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesContextFactory
        implements Provider<Context> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesContextFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvidesContextFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvidesContextFactory(module);
    }

    /**
     * Throws NullPointerException when the module yields a null context, rather than handing null
     * to whatever asked for a Context.
     */
    public static Context providesContext(ApplicationModule instance) {
        return Preconditions.checkNotNull(
                instance.providesContext());
    }

    @Override
    public Context get() {
        return providesContext(module);
    }
}
