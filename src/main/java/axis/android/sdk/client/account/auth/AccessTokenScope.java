/*
 * Maps three scope strings to enum constants and back; getTemplateValue and toString return the
 * string, and fromString reads a map filled once when the class loads.
 */
package axis.android.sdk.client.account.auth;

import java.util.HashMap;
import java.util.Map;

public enum AccessTokenScope {

    CATALOG("Catalog"),

    COMMERCE("Commerce"),

    SETTINGS("Settings");

    private static final Map<String, AccessTokenScope> lookup = new HashMap<>();

    static {
        for (AccessTokenScope accessTokenScope : values()) {
            lookup.put(accessTokenScope.getTemplateValue(), accessTokenScope);
        }
    }

    private String value;

    AccessTokenScope(String value) {
        this.value = value;
    }

    /**
     * The match is exact and case-sensitive, and unknown or null input gives null: "Catalog"
     * returns CATALOG but "catalog" returns null.
     */
    public static AccessTokenScope fromString(String value) {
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
