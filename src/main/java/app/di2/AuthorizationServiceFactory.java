package app.di2;

import net.openid.appauth.AuthState;

/**
 * Adapts the module method to javax.inject.Provider; get() never caches, so every call yields whatever the module
 * builds.
 */
public final class AuthorizationServiceFactory implements javax.inject.Provider<AuthState> {

    private final AppModule module;

    public AuthorizationServiceFactory(AppModule module) {
        this.module = module;
    }

    public static AuthorizationServiceFactory create(AppModule module) {
        return new AuthorizationServiceFactory(module);
    }

    /**
     * Static form usable without a factory instance; it delegates to the module.
     */
    public static AuthState provideAuthorizationService(AppModule instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAuthorizationService());
    }

    @Override public AuthState get() {
        return provideAuthorizationService(module);
    }
}
