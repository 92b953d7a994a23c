/* Stand-in for the Insider SDK's user identifiers (see Insider.java). */
package com.useinsider.insider;

import java.util.HashMap;
import java.util.Map;

public class InsiderIdentifiers {
    private final Map<String, String> identifiers = new HashMap<>();

    private InsiderIdentifiers add(String key, String value) {
        if (value != null) {
            identifiers.put(key, value);
        }
        return this;
    }

    public InsiderIdentifiers addUserID(String userId) {
        return add("uuid", userId);
    }

    public InsiderIdentifiers addEmail(String email) {
        return add("email", email);
    }

    public InsiderIdentifiers addPhoneNumber(String phoneNumber) {
        return add("phone_number", phoneNumber);
    }

    public Map<String, String> getIdentifiers() {
        return identifiers;
    }
}
