/*
 * Pairs an authorization code with an auth token string, read from JSON by Gson and passable
 * between components as a Parcelable, with the two fields written and read back in the same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceAuthorizationCode implements Parcelable {
    public static final Creator<DeviceAuthorizationCode> CREATOR = new Creator<DeviceAuthorizationCode>() {
        @Override
        public DeviceAuthorizationCode createFromParcel(Parcel in) {
            return new DeviceAuthorizationCode(in);
        }

        @Override
        public DeviceAuthorizationCode[] newArray(int size) {
            return new DeviceAuthorizationCode[size];
        }
    };
    /**
     * Both fields start as null; this class has no setters, so only Gson or the parcel constructor
     * fills them.
     */
    @SerializedName("code")
    private String code = null;
    @SerializedName("azureAuthToken")
    private String azureAuthToken = null;

    public DeviceAuthorizationCode() {}

    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceAuthorizationCode deviceAuthorizationCode = (DeviceAuthorizationCode) o;
        // Two objects match only when both the code and the token match, with nulls compared as
        // equal.
        return Objects.equals(this.code, deviceAuthorizationCode.code) && Objects.equals(this.azureAuthToken, deviceAuthorizationCode.azureAuthToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.code, this.azureAuthToken);
    }

    /**
     * Prints both fields as stored, including the token string.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class BeinDeviceAuthorizationCode {\n");

        stringBuilder.append("    code: ").append(formatValue(this.code)).append("\n");
        stringBuilder.append("    azureAuthToken: ").append(formatValue(this.azureAuthToken)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The code is written first and the token second; the parcel constructor relies on this order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.code);
        out.writeValue(this.azureAuthToken);
    }

    DeviceAuthorizationCode(Parcel in) {
        // A null loader is enough because both values are strings.
        this.code = (String) in.readValue(null);
        this.azureAuthToken = (String) in.readValue(null);
    }
}
