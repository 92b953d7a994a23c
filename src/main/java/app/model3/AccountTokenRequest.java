/*
 * Builds the JSON body for an account token request. The setters and addScope return this so calls
 * can be chained, and Gson serializes the fields under their keys. Gson's default settings drop
 * fields left null, so setting only the e-mail and PIN sends email, pin and scopes.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an account token request: the e-mail with the password or PIN, and the scopes asked for.
 */
public class AccountTokenRequest {

    public enum Scope {
        /**
         * Gson writes each scope by this name, so CATALOG goes out as "Catalog".
         */
        @SerializedName("Catalog")
        CATALOG("Catalog"),

        @SerializedName("Playback")
        PLAYBACK("Playback"),

        @SerializedName("Settings")
        SETTINGS("Settings");

        private final String value;

        Scope(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    @SerializedName("email")
    private String email = null;
    @SerializedName("password")
    private String password = null;
    @SerializedName("pin")
    private String pin = null;
    @SerializedName("scopes")
    private List<Scope> scopes = new ArrayList<>();

    public AccountTokenRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public AccountTokenRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public AccountTokenRequest setPin(String pin) {
        this.pin = pin;
        return this;
    }

    /**
     * Appends without checking, so adding PLAYBACK twice sends it twice.
     */
    public AccountTokenRequest addScope(Scope scope) {
        scopes.add(scope);
        return this;
    }
}
