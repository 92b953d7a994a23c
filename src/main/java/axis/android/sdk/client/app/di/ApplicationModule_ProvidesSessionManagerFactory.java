/*
 * Provider for SessionManager through ApplicationModule, with a non-null check. The module method
 * constructs a new SessionManager on every call, so each get yields a separate instance unless
 * something wrapping this provider caches it.
 */
package axis.android.sdk.client.app.di;

import axis.android.sdk.client.account.SessionManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesSessionManagerFactory
        implements Provider<SessionManager> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidesSessionManagerFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvidesSessionManagerFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvidesSessionManagerFactory(module);
    }

    public static SessionManager providesSessionManager(ApplicationModule instance) {
        return Preconditions.checkNotNull(
                instance.providesSessionManager());
    }

    @Override
    public SessionManager get() {
        // Passing the stored module keeps this path identical to a direct call of the static
        // helper.
        return providesSessionManager(module);
    }
}
