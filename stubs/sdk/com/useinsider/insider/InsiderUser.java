/*
 * Stand-in for the Insider SDK's user (see Insider.java): attributes and the identifiers of the
 * logged-in user, kept in memory.
 */
package com.useinsider.insider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InsiderUser {
    private final Map<String, Object> attributes = new HashMap<>();
    private InsiderIdentifiers identifiers;

    private InsiderUser set(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
        return this;
    }

    public InsiderUser setName(String name) {
        return set("name", name);
    }

    public InsiderUser setSurname(String surname) {
        return set("surname", surname);
    }

    public InsiderUser setLocale(String locale) {
        return set("locale", locale);
    }

    public InsiderUser setLanguage(String language) {
        return set("language", language);
    }

    public InsiderUser setEmailOptin(boolean optIn) {
        return set("email_optin", optIn);
    }

    public InsiderUser setSMSOptin(boolean optIn) {
        return set("sms_optin", optIn);
    }

    public InsiderUser setPushOptin(boolean optIn) {
        return set("push_optin", optIn);
    }

    public InsiderUser setCustomAttributeWithString(String key, String value) {
        return set(key, value);
    }

    public InsiderUser setCustomAttributeWithInt(String key, int value) {
        return set(key, value);
    }

    public InsiderUser setCustomAttributeWithBoolean(String key, boolean value) {
        return set(key, value);
    }

    public InsiderUser setCustomAttributeWithDate(String key, Date value) {
        return set(key, value);
    }

    /**
     * Only keeps the identifiers so that getIdentifiers() can return them. Unlike the Insider SDK,
     * this stub sends nothing when a user logs in or out.
     */
    public void login(InsiderIdentifiers identifiers) {
        this.identifiers = identifiers;
    }

    public void logout() {
        this.identifiers = null;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /** The identifiers given at login, or null when logged out. */
    public InsiderIdentifiers getIdentifiers() {
        return identifiers;
    }
}
