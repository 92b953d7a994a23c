package app.model3;

import com.google.gson.annotations.SerializedName;

/**
 * The subscription service's token that single sign-on returns; its value is a JWT.
 */
public class SubscriptionSsoResponse {
    @SerializedName("value")
    private String value = null;

    public String getValue() {
        return value;
    }
}
