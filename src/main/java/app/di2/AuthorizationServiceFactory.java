package app.di2;

import net.openid.appauth.c_2;

/**
 * Adapts the module method to zk.a_2; get() never caches, so every call yields whatever the module
 * builds.
 */
public final class AuthorizationServiceFactory implements zk.a_2<c_2> {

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
    public static c_2 provideAuthorizationService(AppModule instance) {
        return dj.c_2.e(instance.provideAuthorizationService());
    }

    @Override public c_2 get() {
        return provideAuthorizationService(module);
    }
}
