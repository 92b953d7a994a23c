/*
 * Provider for SessionTokenManager that first takes an instance from a SessionManager provider,
 * then has ApplicationModule return that same object typed as the token interface. No new object
 * is made here, so whichever SessionManager arrives decides which session the token manager
 * reflects.
 */
package axis.android.sdk.client.app.di;

import axis.android.sdk.client.account.SessionManager;

import dagger.internal.Preconditions;

import app.session.SessionTokenManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesSessionTokenManagerFactory
        implements Provider<SessionTokenManager> {
    private final ApplicationModule module;
    private final Provider<SessionManager> sessionManagerProvider;

    public ApplicationModule_ProvidesSessionTokenManagerFactory(
            ApplicationModule module, Provider<SessionManager> sessionManagerProvider) {
        this.module = module;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static ApplicationModule_ProvidesSessionTokenManagerFactory create(
            ApplicationModule module, Provider<SessionManager> sessionManagerProvider) {
        return new ApplicationModule_ProvidesSessionTokenManagerFactory(
                module, sessionManagerProvider);
    }

    /**
     * The module returns its argument unchanged, so a null here comes only from the SessionManager
     * provider; checkNotNull then throws NullPointerException.
     */
    public static SessionTokenManager providesSessionTokenManager(
            ApplicationModule instance, SessionManager sessionManager) {
        return Preconditions.checkNotNull(
                instance.providesSessionTokenManager(sessionManager));
    }

    @Override
    public SessionTokenManager get() {
        return providesSessionTokenManager(module, sessionManagerProvider.get());
    }
}
