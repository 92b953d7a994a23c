package app.di2;

import app.auth.AuthFlowManager;

/**
 * Adapts provideAuthFlowManager to javax.inject.Provider; every get() asks the module again rather than reusing a
 * previous result.
 */
public final class AuthFlowManagerFactory implements javax.inject.Provider<AuthFlowManager> {

    private final AppModule module;

    public AuthFlowManagerFactory(AppModule module) {
        this.module = module;
    }

    public static AuthFlowManagerFactory create(AppModule module) {
        return new AuthFlowManagerFactory(module);
    }

    public static AuthFlowManager provideAuthFlowManager(AppModule instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAuthFlowManager());
    }

    @Override public AuthFlowManager get() {
        return provideAuthFlowManager(module);
    }
}
