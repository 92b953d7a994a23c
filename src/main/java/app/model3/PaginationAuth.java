/*
 * Describes the authorization attached to a page: a type and a scope, each an enum whose constants
 * carry their exact JSON string. Gson fills both fields. equals, hashCode, toString and parceling
 * all handle them in the order type, then scope.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PaginationAuth implements Parcelable {
    @SerializedName("scope")
    private AuthScope scope = null;
    @SerializedName("type")
    private AuthType type = null;

    /**
     * The annotation strings are the JSON values; for example, COMMERCE reads and writes as
     * "Commerce". An unrecognised string in the JSON leaves the field null.
     */
    public static enum AuthScope {
        @SerializedName("Catalog") CATALOG("Catalog"),
        @SerializedName("Commerce") COMMERCE("Commerce"),
        @SerializedName("Settings") SETTINGS("Settings");
        
        private String value;

        private AuthScope(String str) {
            this.value = str;
        }

        @Override
        public String toString() {
            // Returns the wire string, so printed output matches the JSON value.
            return String.valueOf(this.value);
        }
    }

    public static enum AuthType {
        @SerializedName("UserAccount") USERACCOUNT("UserAccount"),
        /**
         * USERACCOUNT maps to "UserAccount" and USERPROFILE to "UserProfile", matching case
         * exactly.
         */
        @SerializedName("UserProfile") USERPROFILE("UserProfile");
        
        private String value;

        private AuthType(String str) {
            this.value = str;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    public PaginationAuth() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PaginationAuth paginationAuth = (PaginationAuth) o;
        // Enum fields compare by identity through Objects.equals, and two nulls count as equal.
        if (!(Objects.equals(this.type, paginationAuth.type)
                && Objects.equals(this.scope, paginationAuth.scope))) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.type, this.scope});
    }

    @Override
    public String toString() {
        // Enum values print as their wire strings, for example type: UserProfile.
        return "class PaginationAuth {\n    type: " + toIndentedString(this.type) + "\n    scope: " + toIndentedString(this.scope) + "\n}";
    }

    private String toIndentedString(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Type is written before scope, the reverse of the declaration order, and the Parcel
        // constructor reads in the same order.
        parcel.writeValue(this.type);
        parcel.writeValue(this.scope);
    }

    PaginationAuth(Parcel parcel) {
        // The casts must follow the write order: type first, then scope.
        this.type = (AuthType) parcel.readValue(null);
        this.scope = (AuthScope) parcel.readValue(null);
    }

    public static final Creator<PaginationAuth> CREATOR = new Creator<PaginationAuth>() {
        @Override
        public PaginationAuth createFromParcel(Parcel parcel) {
            return new PaginationAuth(parcel);
        }

        @Override
        public PaginationAuth[] newArray(int i) {
            return new PaginationAuth[i];
        }
    };
}
