/*
 * Turns an AzureAuthConfig into a browser-tab intent for an Azure authorization request, and later
 * reads the result back from the returned intent; both steps are RxJava Singles. createAuthIntent
 * picks an endpoint by AzureAction, then either builds a service configuration directly or fetches
 * one from the config's discovery URL. It then packs nonce, state and related values into the
 * OAuth state parameter and asks AuthFlowManager for the intent. observeAuthorizationCode records
 * the response or error in the shared AuthState before emitting.
 */
package app.auth.azure;

import android.content.Intent;
import android.net.Uri;

import app.auth.AuthFlowManager;
import axis.android.sdk.adb2cauthentication.AzureState;
import axis.log.LogManager;

import browsertabs.CustomTabsConfig;

import com.google.gson.Gson;

import java.security.InvalidParameterException;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import text.codec.Base64Codec;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class AzureAuthenticationHelper {
    private Gson gson = new Gson();

    /**
     * Each action carries a fixed integer code, but this class switches only on the action itself
     * and does not call getCode().
     */
    public enum AzureAction {
        LOGIN(3002), REGISTRATION(5002), LOGOUT(4002), CHANGE_PASSWORD(6002),
        MANAGE_DETAILS(7002), CHANGE_PIN(8002), CREATE_PIN(8003);

        private int code;

        AzureAction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Shared AuthState; handleAuthorizationResponse writes each parsed response or error into it.
     */
    private AuthState authService;
    private AuthFlowManager authFlow;

    public AzureAuthenticationHelper(AuthFlowManager authFlow, AuthState authService) {
        this.authFlow = authFlow;
        this.authService = authService;
    }

    /**
     * The action only chooses which endpoint to resolve. The separate code argument becomes the
     * Custom Tabs toolbar colour. Configuration is resolved first, possibly by fetching it, and only
     * then is the intent built.
     */
    public Single<Intent> createAuthIntent(
            AzureAuthConfig config, AzureAction action, int code) {
        return Single.<AuthorizationServiceConfiguration>create(emitter -> resolveConfiguration(action, config, emitter))
                .map(serviceConfiguration -> buildIntentFromConfiguration(config, code, serviceConfiguration));
    }

    private Intent buildIntentFromConfiguration(
            AzureAuthConfig config, int AzureActionReqCode,
            AuthorizationServiceConfiguration serviceConfiguration) throws Exception {
        return buildAuthIntent(serviceConfiguration, config, AzureActionReqCode);
    }

    private Intent buildAuthIntent(
            AuthorizationServiceConfiguration serviceConfiguration,
            AzureAuthConfig config, int AzureActionReqCode) {

        // The first value comes from a new Base64Codec.generateId() call on each build, followed
        // by values read from the config.
        AzureState state = new AzureState(Base64Codec.generateId(),
                config.getNonce(), config.getClientSecret(),
                config.getState(),
                config.getCodeVerifier());

        // AppAuth reads the three positional values as client id, response type and redirect URI,
        // so the config's response mode value is sent as client id and its discovery URI is the
        // redirect target. AppAuth's builder makes a PKCE verifier by default, and setCodeVerifier
        // with nulls removes it, so no code challenge is sent. The state is the AzureState turned
        // into JSON by Gson and then Base64-encoded, so a reader must decode in the reverse order.
        AuthorizationRequest authRequest = new AuthorizationRequest.Builder(
                serviceConfiguration,
                config.getResponseMode(),
                "id_token",
                config.getDiscoveryUri())
                .setScope(config.getScope())
                .setPrompt(config.getPrompt())
                .setCodeVerifier(null, null, null)
                .setResponseMode("query")
                .setAdditionalParameters(config.getAdditionalParameters())
                .setState(Base64Codec.encode(gson.toJson(state)))
                .build();

        CustomTabsConfig.Builder builder = authFlow.createCustomTabsConfigBuilder();
        // The caller's code is the colour of the browser tab's toolbar.
        builder.setToolbarColor(AzureActionReqCode);

        CustomTabsConfig customTabsConfig = builder.build();

        return authFlow.createAuthorizationIntent(authRequest, customTabsConfig);
    }

    private void resolveConfiguration(AzureAction action, AzureAuthConfig config,
            SingleEmitter<AuthorizationServiceConfiguration> orientation)
            throws Exception {
        Uri configurationUri;

        // LOGIN, REGISTRATION, CHANGE_PASSWORD, MANAGE_DETAILS and CHANGE_PIN all use the
        // user-info endpoint and LOGOUT uses the end-session one; CREATE_PIN falls to default,
        // which leaves the URI null and forces a fetch.
        switch (action) {
            case LOGIN:
                configurationUri = config.getUserInfoEndpoint();
                break;
            case REGISTRATION:
                configurationUri = config.getUserInfoEndpoint();
                break;
            case LOGOUT:
                configurationUri = config.getEndSessionEndpoint();
                break;
            case CHANGE_PASSWORD:
                configurationUri = config.getUserInfoEndpoint();
                break;
            case MANAGE_DETAILS:
                configurationUri = config.getUserInfoEndpoint();
                break;
            case CHANGE_PIN:
                configurationUri = config.getUserInfoEndpoint();
                break;
            default:
                configurationUri = null;
        }
        // The direct path needs both URIs. If either is missing, the configuration is fetched from
        // the authorization endpoint and the emitter is completed later from the callback; for
        // example, LOGOUT with no end-session endpoint set always fetches.
        if (configurationUri == null || config.getTokenEndpoint() == null) {
            config.fetchConfiguration(
                    (serviceConfiguration, ex) -> onConfigurationRetrieved(
                            orientation, serviceConfiguration, ex));
        } else {
            // AppAuth's two-argument constructor takes configurationUri as the authorization
            // endpoint plus the token endpoint, with no network call.
            orientation.onSuccess(new AuthorizationServiceConfiguration(configurationUri, config.getTokenEndpoint()));
        }
    }

    private void onConfigurationRetrieved(SingleEmitter<AuthorizationServiceConfiguration> orientation,
            AuthorizationServiceConfiguration serviceConfiguration, AuthorizationException error) {
        handleConfiguration(orientation, serviceConfiguration, error);
    }

    /**
     * Makes exactly one emitter call per callback: an error takes precedence, then a
     * configuration, and a callback carrying neither becomes InvalidParameterException.
     */
    private void handleConfiguration(SingleEmitter<AuthorizationServiceConfiguration> context,
            AuthorizationServiceConfiguration configuration, AuthorizationException error) {
        if (error != null) {
            LogManager.getDefaultLogger().debug(
                    "AzureAuthenticationHelper", "Failed to retrieve configuration", error);
            context.onError(error);
        } else if (configuration != null) {
            LogManager.getDefaultLogger().debug(
                    "AzureAuthenticationHelper", "Received configuration.");
            context.onSuccess(configuration);
        } else {
            LogManager.getDefaultLogger().debug(
                    "AzureAuthenticationHelper", "configuration retrieved empty");
            context.onError(new InvalidParameterException());
        }
    }

    /**
     * Emits the id token of the parsed response, or an error. Nothing runs until the result is
     * subscribed.
     */
    public Single<String> observeAuthorizationCode(Intent intent) {
        return Single.create(emitter -> handleAuthorizationResponse(intent, emitter));
    }

    private void handleAuthorizationResponse(Intent intent,
            SingleEmitter<String> context)
            throws Exception {

        // Both fromIntent calls return null when the intent lacks their extra, so an intent
        // without either extra yields neither.
        AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(intent);
        AuthorizationException error = AuthorizationException.fromIntent(intent);

        // Runs before any emitter call, so subscribers see the AuthState already holding this
        // result; anything thrown here or above is delivered to the subscriber as an error by
        // Single.create.
        authService.update(authorizationResponse, error);

        if (error != null) {
            LogManager.getDefaultLogger().warn(
                    "AzureAuthenticationHelper", "Authorization failed: " + error);
            context.onError(error);
        } else if (authorizationResponse != null) {
            LogManager.getDefaultLogger().debug(
                    "AzureAuthenticationHelper", "Received AuthorizationResponse.");
            // Only the ID token is emitted, and it is null if the response carried none.
            context.onSuccess(authorizationResponse.idToken);
        } else {
            LogManager.getDefaultLogger().debug(
                    "AzureAuthenticationHelper", "AuthorizationResponse is null.");
            context.onError(new InvalidParameterException());
        }
    }
}
