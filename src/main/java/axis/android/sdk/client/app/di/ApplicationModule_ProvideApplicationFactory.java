/*
 * Provider for the Application held by ApplicationModule. Every get returns that same object after
 * a non-null check, so a module built with a null Application fails here with
 * NullPointerException.
 */
package axis.android.sdk.client.app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationFactory
        implements Provider<Application> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideApplicationFactory(module);
    }

    public static Application provideApplication(ApplicationModule instance) {
        return Preconditions.checkNotNull(
                instance.provideApplication());
    }

    @Override
    public Application get() {
        // Delegates to the static helper so the null check covers both paths.
        return provideApplication(module);
    }
}
