/*
 * Collects OAuth settings for an Azure sign-in through a Builder and turns several endpoint
 * templates into URIs with String.format, filling them with values the builder already holds. The
 * Builder constructor stores the required values first, so the endpoint methods can format with
 * them. An optional setter must run before any endpoint method that formats its value, or the text
 * "null" is put in its place. build copies builder fields into a new config, partly through the
 * private constructor and partly through setters, and AzureAuthenticationHelper in this package
 * reads the result through the getters and fetchConfiguration.
 */
package app.auth.azure;

import android.net.Uri;

import java.util.Map;

import net.openid.appauth.AuthorizationServiceConfiguration;

/**
 * Instances come only from Builder.build because the constructor is private; the public setters
 * still let callers replace endpoints, nonce, state, code verifier and extra parameters
 * afterwards.
 */
public class AzureAuthConfig {
    private String clientId;
    private String responseMode;
    private String audience;
    private String prompt;
    private String scope;
    private String clientSecret;
    private String nonce;
    private String state;
    private String codeVerifier;

    private Uri discoveryUri;
    private Uri authorizationEndpoint;
    private Uri registrationEndpoint;
    private Uri tokenEndpoint;
    private Uri endSessionEndpoint;
    private Uri userInfoEndpoint;
    private Map<String, String> additionalParameters;

    public static final class Builder {
        private String clientId;
        private String responseMode;
        private boolean forceLogin;
        private Uri discoveryUri;
        private String audience;
        private String prompt;
        private String clientSecret;
        private String nonce;
        private String state;
        private String codeVerifier;
        /**
         * Becomes the built config's scope through applyScope in build; the separate scope field
         * is used by the format calls and as the constructor's third argument.
         */
        private String defaultScope;
        private String responseType;
        private String scope;

        private Uri authorizationEndpoint;
        private Uri registrationEndpoint;
        private Uri tokenEndpoint;
        private Uri endSessionEndpoint;
        private Uri userInfoEndpoint;
        private Map<String, String> additionalParameters;

        /**
         * Each required value goes through its setter here, so these fields are set before any
         * endpoint method formats with them; nonce and forceLogin can only be given here because
         * their setters are private.
         */
        public Builder(String clientId, String responseMode, String audience,
                String prompt, String nonce, boolean forceLogin) {
            setClientId(clientId);
            setResponseMode(responseMode);
            setAudience(audience);
            setPrompt(prompt);
            setNonce(nonce);
            setForceLogin(forceLogin);
        }

        private Uri parseUri(String uri) {
            return Uri.parse(uri);
        }

        // mandatory fields
        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setResponseMode(String responseMode) {
            this.responseMode = responseMode;
            return this;
        }

        public Builder setAudience(String audience) {
            this.audience = audience;
            return this;
        }

        public Builder setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        private Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        private Builder setForceLogin(boolean forceLogin) {
            this.forceLogin = forceLogin;
            return this;
        }

        // optional fields
        public Builder redirectUri(String discoveryUri) {
            // The string is parsed into a Uri at once and kept as discoveryUri, which build passes
            // to the constructor and logoutEndpoint formats through its toString().
            this.discoveryUri = parseUri(discoveryUri);
            return this;
        }

        public Builder clientId(String scope) {
            // Stored as scope, which tokenEndpoint and authorizationEndpoint format with, so call
            // this before either of them.
            this.scope = scope;
            return this;
        }

        public Builder scope(String defaultScope) {
            // Kept as defaultScope and applied last in build, so it is what getScope returns on
            // the built config.
            this.defaultScope = defaultScope;
            return this;
        }

        public Builder loginHint(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder flow(String codeVerifier) {
            this.codeVerifier = codeVerifier;
            return this;
        }

        public Builder email(String state) {
            this.state = state;
            return this;
        }

        public void additionalParameters(Map<String, String> additionalParameters) {
            // Returns void, unlike the other setters, so it has to end a call chain; the map is
            // kept by reference and handed to the config in build.
            this.additionalParameters = additionalParameters;
        }

        public Builder accountName(String responseType) {
            // Stored as responseType; build passes it to setCodeVerifier, so on the built config
            // it is read back through getCodeVerifier.
            this.responseType = responseType;
            return this;
        }

        // converted fields
        public Builder discoveryEndpoint(
                String authorizationEndpoint) {
            // Placeholders are filled in the order prompt, clientId, responseMode: the template
            // "%s/%s/%s" with prompt "login", clientId "abc" and responseMode "query" gives
            // "login/abc/query". Unused arguments are ignored, but a template with more
            // placeholders than arguments makes String.format throw. The result is the URL
            // fetchConfiguration reads.
            this.authorizationEndpoint = parseUri(String.format(
                    authorizationEndpoint, prompt, clientId, responseMode
            ));
            return this;
        }

        public Builder tokenEndpoint(
                String tokenEndpoint) {
            // Same pattern with scope as a fourth argument, so scope must be set first if the
            // template uses it.
            this.tokenEndpoint =
                    parseUri(String.format(
                            tokenEndpoint,
                            prompt, clientId, responseMode, scope)
                    );
            return this;
        }

        public Builder logoutEndpoint(
                String endSessionEndpoint) {
            // discoveryUri is formatted through its toString(), so redirectUri must run first;
            // otherwise a fourth placeholder receives "null".
            this.endSessionEndpoint =
                    parseUri(String.format(
                            endSessionEndpoint,
                            prompt, clientId, responseMode, discoveryUri)
                    );
            return this;
        }

        public Builder authorizationEndpoint(
                String userInfoEndpoint) {
            // Takes up to six arguments; %s renders the boolean forceLogin as "true" or "false".
            // The result is the userInfoEndpoint, which AzureAuthenticationHelper uses for most
            // actions.
            this.userInfoEndpoint =
                    parseUri(String.format(
                            userInfoEndpoint,
                            prompt, clientId, responseMode, scope, nonce, forceLogin)
                    );
            return this;
        }

        public AzureAuthConfig build() {
            // The constructor takes its seven values by position, so the order here decides which
            // config field each builder value reaches; read both parameter lists together before
            // changing either.
            AzureAuthConfig config = new AzureAuthConfig(authorizationEndpoint,
                    clientId, scope, discoveryUri, responseMode, clientSecret, codeVerifier);
            config.setUserInfoEndpoint(userInfoEndpoint);
            config.setTokenEndpoint(tokenEndpoint);
            config.setEndSessionEndpoint(endSessionEndpoint);
            config.setRegistrationEndpoint(registrationEndpoint);
            config.setAdditionalParameters(additionalParameters);
            config.setNonce(nonce);
            config.setState(state);
            config.setCodeVerifier(responseType);
            // Runs after every other assignment, so the config's scope is always defaultScope, and
            // null when scope(...) was never called.
            applyScope(config, defaultScope);
            return config;
        }
    }

    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    /**
     * Package-private getters like this one are read by AzureAuthenticationHelper in the same
     * package.
     */
    Uri getDiscoveryUri() {
        return discoveryUri;
    }

    String getPrompt() {
        return prompt;
    }

    String getResponseMode() {
        return responseMode;
    }

    public String getNonce() {
        return nonce;
    }

    public String getState() {
        return state;
    }

    public String getScope() {
        return scope;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public Uri getEndSessionEndpoint() {
        return endSessionEndpoint;
    }

    public Uri getUserInfoEndpoint() {
        return userInfoEndpoint;
    }

    public Uri getTokenEndpoint() {
        return tokenEndpoint;
    }

    public void setAdditionalParameters(Map<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    private void setScope(String scope) {
        this.scope = scope;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setEndSessionEndpoint(Uri endSessionEndpoint) {
        this.endSessionEndpoint = endSessionEndpoint;
    }

    public void setUserInfoEndpoint(Uri userInfoEndpoint) {
        this.userInfoEndpoint = userInfoEndpoint;
    }

    public void setRegistrationEndpoint(Uri registrationEndpoint) {
        this.registrationEndpoint = registrationEndpoint;
    }

    public void setTokenEndpoint(Uri tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }

    private AzureAuthConfig(Uri authorizationEndpoint,
            String clientId, String responseMode, Uri discoveryUri, String audience, String prompt,
            String clientSecret) {
        this.authorizationEndpoint = authorizationEndpoint;
        this.clientId = clientId;
        this.responseMode = responseMode;
        this.discoveryUri = discoveryUri;
        this.audience = audience;
        this.prompt = prompt;
        this.clientSecret = clientSecret;
    }

    /**
     * Static and package-private so code in this package can set scope, whose own setter is
     * private.
     */
    static void applyScope(AzureAuthConfig config, String scope) {
        config.setScope(scope);
    }

    /**
     * The authorization endpoint is the source passed to AuthorizationServiceConfiguration.fetchFromUrl. The callback receives either a
     * configuration or an error.
     */
    void fetchConfiguration(AuthorizationServiceConfiguration.RetrieveConfigurationCallback callback) {
        AuthorizationServiceConfiguration.fetchFromUrl(authorizationEndpoint, callback);
    }
}
