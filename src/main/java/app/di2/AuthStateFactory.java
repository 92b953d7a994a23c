package app.di2;

import net.openid.appauth.AuthState;

/**
 * Adapts the module method to javax.inject.Provider; get() never caches, so every call yields whatever the module
 * builds.
 */
public final class AuthStateFactory implements javax.inject.Provider<AuthState> {

    private final AppModule module;

    public AuthStateFactory(AppModule module) {
        this.module = module;
    }

    public static AuthStateFactory create(AppModule module) {
        return new AuthStateFactory(module);
    }

    /**
     * Static form usable without a factory instance; it delegates to the module.
     */
    public static AuthState provideAuthState(AppModule instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAuthState());
    }

    @Override public AuthState get() {
        return provideAuthState(module);
    }
}
