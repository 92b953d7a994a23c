/*
 * Adds bearer tokens to API requests inside the OkHttp chain that ApiHandler builds. intercept
 * reads the marker headers, strips them, looks up the token in the SessionManager and passes it
 * through refreshIfExpired before setting Authorization. A refresh goes out through a service from
 * the same ApiHandler, blocks the calling thread until the new token arrives, and stores that
 * token in the session.
 */
package axis.android.sdk.client.base.network;

import java.io.IOException;

import app.model3.AccessToken;
import app.model3.TokenRefreshRequest;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AccessTokenType;
import axis.android.sdk.service.api.AuthorizationApi;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Turns the "type" and "scope" headers that the API interfaces declare into the session's bearer
 * token: accountAuth takes the account token and profileAuth the profile token of that scope. A
 * refreshable account or profile token that has expired is refreshed first.
 */
public class AuthInterceptor implements Interceptor {
    private static final String HEADER_TYPE = "type";
    private static final String HEADER_SCOPE = "scope";

    private final SessionManager sessionManager;
    private final ApiHandler apiHandler;

    public AuthInterceptor(SessionManager sessionManager, ApiHandler apiHandler) {
        this.sessionManager = sessionManager;
        this.apiHandler = apiHandler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String type = request.header(HEADER_TYPE);
        // Requests without a type header go out untouched, with any scope header left in place.
        if (type == null) {
            return chain.proceed(request);
        }
        String scope = request.header(HEADER_SCOPE);
        // Both markers are stripped even when the type is unknown, so they never reach the server.
        Request.Builder builder = request.newBuilder().removeHeader(HEADER_TYPE).removeHeader(HEADER_SCOPE);
        // Any other type value maps to null, and the request goes out without Authorization. The
        // same happens when no token is stored for that type and scope.
        AccessTokenType tokenType = "accountAuth".equals(type) ? AccessTokenType.USER_ACCOUNT
                : "profileAuth".equals(type) ? AccessTokenType.USER_PROFILE : null;
        if (tokenType != null) {
            AccessToken token = sessionManager.getAccessToken(tokenType.toString(), scope);
            if (token != null) {
                builder.header("Authorization", "Bearer " + refreshIfExpired(token).getValue());
            }
        }
        return chain.proceed(builder.build());
    }

    private AccessToken refreshIfExpired(AccessToken token) throws IOException {
        try {
            // A null refreshable flag counts as not refreshable, so such a token is sent as it is,
            // even if it has expired.
            if (!Boolean.TRUE.equals(token.getRefreshable()) || !sessionManager.isJWTTokenExpired(token.getValue(), 0)) {
                return token;
            }
            retrofit2.Response<AccessToken> response = apiHandler.createService(AuthorizationApi.class)
                    .refreshToken(new TokenRefreshRequest(token.getValue()), ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                    .blockingFirst();
            // An empty refresh answer falls back to the old token.
            if (response.body() == null) {
                return token;
            }
            sessionManager.addToken(response.body());
            return response.body();
        } catch (JSONException e) {
            // JSON errors are rethrown as IOException, the only checked exception that intercept
            // may throw.
            throw new IOException(e);
        }
    }
}
