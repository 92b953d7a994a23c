package app.model3;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the token refresh request: the token to renew.
 */
public class TokenRefreshRequest {
    @SerializedName("token")
    private final String token;

    public TokenRefreshRequest(String token) {
        this.token = token;
    }
}
