/*
 * Adapts provideAzureAuthenticationHelper to javax.inject.Provider. Each get() pulls one
 * AuthFlowManager and one AuthState from the two providers given at construction and passes them,
 * with the module, to the static provide method. That method rejects a null result through
 * Dagger's check. Nothing is cached, so each get() builds a new helper; with
 * AuthFlowManagerFactory and AuthStateFactory as inputs, it also gets a new flow manager and a new
 * state.
 */
package app.di2;

import app.auth.AuthFlowManager;

import app.auth.azure.AzureAuthenticationHelper;

import net.openid.appauth.AuthState;

public final class AzureAuthenticationHelperFactory implements javax.inject.Provider<AzureAuthenticationHelper> {

    private final AppModule module;

    /**
     * Supplies the AuthFlowManager argument on each get().
     */
    private final javax.inject.Provider<AuthFlowManager> storageProvider;

    /**
     * Supplies the AuthState argument on each get().
     */
    private final javax.inject.Provider<AuthState> authServiceProvider;

    public AzureAuthenticationHelperFactory(AppModule module, javax.inject.Provider<AuthFlowManager> storageProvider,
                                 javax.inject.Provider<AuthState> authServiceProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.authServiceProvider = authServiceProvider;
    }

    public static AzureAuthenticationHelperFactory create(AppModule module,
                                               javax.inject.Provider<AuthFlowManager> storageProvider, javax.inject.Provider<AuthState> authServiceProvider) {
        return new AzureAuthenticationHelperFactory(module, storageProvider, authServiceProvider);
    }

    public static AzureAuthenticationHelper provideAzureAuthenticationHelper(AppModule instance,
                                                                  AuthFlowManager storage, AuthState authService) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAzureAuthenticationHelper(storage, authService));
    }

    @Override public AzureAuthenticationHelper get() {
        return provideAzureAuthenticationHelper(module, storageProvider.get(), authServiceProvider.get());
    }
}
