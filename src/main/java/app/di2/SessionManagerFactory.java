package app.di2;

import app.auth.AuthFlowManager;

import app.auth.azure.AzureAuthenticationHelper;

import net.openid.appauth.c_2;

/**
 * Builds the helper from two upstream providers. Nothing is cached, so each get() pulls fresh
 * dependencies from both providers.
 */
public final class SessionManagerFactory implements zk.a_2<AzureAuthenticationHelper> {

    private final AppModule module;

    private final zk.a_2<AuthFlowManager> storageProvider;

    private final zk.a_2<c_2> authServiceProvider;

    public SessionManagerFactory(AppModule module, zk.a_2<AuthFlowManager> storageProvider,
                                 zk.a_2<c_2> authServiceProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.authServiceProvider = authServiceProvider;
    }

    public static SessionManagerFactory create(AppModule module,
                                               zk.a_2<AuthFlowManager> storageProvider, zk.a_2<c_2> authServiceProvider) {
        return new SessionManagerFactory(module, storageProvider, authServiceProvider);
    }

    public static AzureAuthenticationHelper provideSessionManager(AppModule instance,
                                                                  AuthFlowManager storage, c_2 authService) {
        return dj.c_2.e(instance.provideSessionManager(storage, authService));
    }

    @Override public AzureAuthenticationHelper get() {
        // Java evaluates arguments left to right, so the storage provider is queried before the
        // authorization-service provider on every call.
        return provideSessionManager(module, storageProvider.get(), authServiceProvider.get());
    }
}
