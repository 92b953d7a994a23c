/*
 * Pairs two token-type strings with enum constants; a static map, filled once from values() at
 * class load, lets fromString turn a string back into its constant.
 */
package axis.android.sdk.client.account.auth;

import java.util.HashMap;
import java.util.Map;

public enum AccessTokenType {

    USER_ACCOUNT("UserAccount"),

    USER_PROFILE("UserProfile");

    private static final Map<String, AccessTokenType> lookup = new HashMap<>();

    static {
        for (AccessTokenType accessTokenType : values()) {
            lookup.put(accessTokenType.getTemplateValue(), accessTokenType);
        }
    }

    private String value;

    AccessTokenType(String value) {
        this.value = value;
    }

    /**
     * Lookup is exact, so "UserProfile" gives USER_PROFILE, while "userprofile", any other string
     * or null gives null.
     */
    public static AccessTokenType fromString(String value) {
        return lookup.get(value);
    }

    public String getTemplateValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

}
