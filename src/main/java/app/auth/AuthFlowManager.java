package app.auth;

import android.content.Intent;

import browsertabs.CustomTabsConfig;

import net.openid.appauth.AuthorizationRequest;

/**
 * Starts the browser part of an authorization flow: it gives the Custom Tabs settings a flow may
 * adjust, and the intent that runs one authorization request in the browser and returns its result.
 */
public interface AuthFlowManager {

    CustomTabsConfig.Builder createCustomTabsConfigBuilder();

    Intent createAuthorizationIntent(AuthorizationRequest request, CustomTabsConfig config);
}
