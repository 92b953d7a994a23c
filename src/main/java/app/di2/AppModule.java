/*
 * Supplies auth objects tied to an Application. Each call creates a new AuthState or a new
 * AzureAuthFlowManager. The AzureAuthenticationHelper is assembled from whichever flow manager and
 * state the caller passes in; the factory classes call these methods.
 */
package app.di2;

import android.app.Application;

import app.auth.AuthFlowManager;

import app.auth.azure.AzureAuthenticationHelper;
import app.azure.AzureAuthFlowManager;

import net.openid.appauth.AuthState;

public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    AuthState provideAuthState() {
        return new AuthState();
    }

    AuthFlowManager provideAuthFlowManager() {
        return new AzureAuthFlowManager(application);
    }

    AzureAuthenticationHelper provideAzureAuthenticationHelper(AuthFlowManager authFlowManager, AuthState authorizationService) {
        return new AzureAuthenticationHelper(authFlowManager, authorizationService);
    }
}
