/*
 * Holds one token returned by the API. Gson fills it from JSON through the no-argument
 * constructor, and as a Parcelable it travels between Android components, with CREATOR rebuilding
 * a copy through the package-private constructor. That constructor reads type, value and
 * refreshable in the same order writeToParcel writes them, and equality and hashing cover the same
 * three fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A token the API issued: its type, its JWT value and whether it may be refreshed.
 */
public class AccessToken implements Parcelable {

    public enum TokenType {
        /**
         * Gson reads and writes the constants by these names, so the JSON string "UserAccount"
         * becomes USERACCOUNT. toString returns the same wire string rather than the constant
         * name.
         */
        @SerializedName("UserAccount")
        USERACCOUNT("UserAccount"),

        @SerializedName("UserProfile")
        USERPROFILE("UserProfile");

        private final String value;

        TokenType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
    @SerializedName("type")
    private TokenType type = null;
    @SerializedName("value")
    private String value = null;
    @SerializedName("refreshable")
    private Boolean refreshable = false;

    public AccessToken() {}

    public TokenType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public Boolean getRefreshable() {
        return refreshable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccessToken other = (AccessToken) o;
        return Objects.equals(this.type, other.type) && Objects.equals(this.value, other.value) && Objects.equals(this.refreshable, other.refreshable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.value, this.refreshable);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeValue handles the enum as a Serializable value. The order here must match the reads
        // in the Parcel constructor.
        out.writeValue(this.type);
        out.writeValue(this.value);
        out.writeValue(this.refreshable);
    }

    AccessToken(Parcel in) {
        this.type = (TokenType) in.readValue(null);
        this.value = (String) in.readValue(null);
        this.refreshable = (Boolean) in.readValue(null);
    }
}
