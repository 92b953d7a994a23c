package app.azure;

import android.app.Application;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;

import app.auth.AuthFlowManager;
import axis.android.sdk.adb2cauthentication.BeinAuthorizationManagementActivity;
import browsertabs.CustomTabsConfig;

import net.openid.appauth.AuthorizationRequest;

/**
 * Runs the Azure B2C requests in a Custom Tab: the returned intent opens
 * BeinAuthorizationManagementActivity, which shows the request's page in the browser and returns the
 * redirect to the activity that started it.
 */
public class AzureAuthFlowManager implements AuthFlowManager {

    private final Application application;

    public AzureAuthFlowManager(Application application) {
        this.application = application;
    }

    @Override
    public CustomTabsConfig.Builder createCustomTabsConfigBuilder() {
        return new CustomTabsConfig.Builder();
    }

    @Override
    public Intent createAuthorizationIntent(AuthorizationRequest request, CustomTabsConfig config) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        if (config.getToolbarColor() != null) {
            builder.setToolbarColor(config.getToolbarColor());
        }
        Intent browserIntent = builder.build().intent;
        browserIntent.setData(request.toUri());
        return BeinAuthorizationManagementActivity.createStartIntent(application, request, browserIntent);
    }
}
