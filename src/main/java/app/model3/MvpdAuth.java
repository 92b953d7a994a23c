/*
 * Holds the data for an Mvpd authentication step: a device code, a device type, a domain name, an
 * Mvpd id and a redirect URL, all plain strings. Each field has a getter and a setter, so the same
 * object can be filled by callers or by Gson. Parceling writes the fields starting with mvpdId,
 * and the Parcel constructor must follow that same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MvpdAuth implements Parcelable {
    @SerializedName("deviceCode")
    private String deviceCode = null;
    @SerializedName("deviceType")
    private String deviceType = null;
    @SerializedName("domainName")
    private String domainName = null;
    @SerializedName("mvpdId")
    private String mvpdId = null;
    @SerializedName("redirectUrl")
    private String redirectUrl = null;

    public MvpdAuth() {}

    public String getDeviceCode() {
        return this.deviceCode;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getDomainName() {
        return this.domainName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMvpdId() {
        return this.mvpdId;
    }

    @Override
    public boolean equals(Object o) {
        // Starts as true and becomes false when any of the five strings differs; two null strings
        // count as equal.
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MvpdAuth mvpdAuth = (MvpdAuth) o;
        if (!(Objects.equals(this.mvpdId, mvpdAuth.mvpdId)
                && Objects.equals(this.deviceCode, mvpdAuth.deviceCode)
                && Objects.equals(this.deviceType, mvpdAuth.deviceType)
                && Objects.equals(this.redirectUrl, mvpdAuth.redirectUrl)
                && Objects.equals(this.domainName, mvpdAuth.domainName))) {
            z = false;
        }
        return z;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public void setDeviceCode(String str) {
        this.deviceCode = str;
    }

    public void setDeviceType(String str) {
        this.deviceType = str;
    }

    @Override
    public int hashCode() {
        // Hashes the same five strings that equals compares, so equal objects share a hash code.
        return Objects.hash(new Object[]{this.mvpdId, this.deviceCode, this.deviceType, this.redirectUrl, this.domainName});
    }

    public void setDomainName(String str) {
        this.domainName = str;
    }

    public void setMvpdId(String str) {
        this.mvpdId = str;
    }

    public void setRedirectUrl(String str) {
        this.redirectUrl = str;
    }

    @Override
    public String toString() {
        // Labels each field with its name and prints null for fields that are not set.
        return "class BeinMvpdAuth {\n    mvpdId: " + toIndentedString(this.mvpdId) + "\n    deviceCode: " + toIndentedString(this.deviceCode) + "\n    deviceType: " + toIndentedString(this.deviceType) + "\n    redirectUrl: " + toIndentedString(this.redirectUrl) + "\n    domainName: " + toIndentedString(this.domainName) + "\n}";
    }

    private String toIndentedString(Object obj) {
        // Adds four spaces after every newline so a multi-line value keeps the block's
        // indentation; a one-line string comes back unchanged.
        return obj == null ? "null" : obj.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order mvpdId, deviceCode, deviceType, redirectUrl, domainName differs from the
        // declaration order, and the Parcel constructor reads in this same order.
        parcel.writeValue(this.mvpdId);
        parcel.writeValue(this.deviceCode);
        parcel.writeValue(this.deviceType);
        parcel.writeValue(this.redirectUrl);
        parcel.writeValue(this.domainName);
    }

    MvpdAuth(Parcel parcel) {
        // All five casts are to String, so reading in a different order than the writes would not
        // throw; it would move values into the wrong fields.
        this.mvpdId = (String) parcel.readValue(null);
        this.deviceCode = (String) parcel.readValue(null);
        this.deviceType = (String) parcel.readValue(null);
        this.redirectUrl = (String) parcel.readValue(null);
        this.domainName = (String) parcel.readValue(null);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate a typed array
     * of nulls.
     */
    public static final Creator<MvpdAuth> CREATOR = new Creator<MvpdAuth>() {
        @Override
        public MvpdAuth createFromParcel(Parcel parcel) {
            return new MvpdAuth(parcel);
        }

        @Override
        public MvpdAuth[] newArray(int i) {
            return new MvpdAuth[i];
        }
    };
}
