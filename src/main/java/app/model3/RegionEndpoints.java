/*
 * Holds one region and its two service base URLs, mapped by Gson from the JSON keys in the
 * annotations. The region is an enum that accepts only the strings "us" and "me" and prints them
 * back unchanged. The three values cross component boundaries in a Parcel in one fixed order, and
 * equality, hashing and toString cover all three.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RegionEndpoints implements Parcelable {
    /**
     * Null when the JSON lacks the key or holds a string other than "us" or "me".
     */
    @SerializedName("region")
    private RegionEndpoints.Region region = null;

    /**
     * Kept as a raw string. No URL format is checked here.
     */
    @SerializedName("rocketUrl")
    private String rocketUrl = null;

    @SerializedName("rocketCdnUrl")
    private String rocketCdnUrl = null;

    /**
     * Adds four spaces after each newline so nested output indents; null prints as "null".
     */
    private static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * value mirrors the annotation, so toString gives the wire text, for example ME prints "me".
     */
    public enum Region {
        @SerializedName("us")
        US("us"),

        @SerializedName("me")
        ME("me");

        private String value;

        Region(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public Region getRegion() {
        return region;
    }

    public String getRocketCdnUrl() {
        return rocketCdnUrl;
    }

    public String getRocketUrl() {
        return rocketUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the same runtime class; all three fields may be null.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RegionEndpoints other = (RegionEndpoints) o;
        return Objects.equals(this.region, other.region) &&
                Objects.equals(this.rocketUrl, other.rocketUrl) &&
                Objects.equals(this.rocketCdnUrl, other.rocketCdnUrl);
    }

    @Override
    public int hashCode() {
        // Same fields as equals, keeping equal objects' hash codes equal.
        return Objects.hash(region, rocketUrl, rocketCdnUrl);
    }

    @Override
    public String toString() {
        return "class BeinAppConfigDiscoveryRegionEndpoints {\n" +
                "    region: " + toIndentedString(region) + "\n" +
                "    rocketUrl: " + toIndentedString(rocketUrl) + "\n" +
                "    rocketCdnUrl: " + toIndentedString(rocketCdnUrl) + "\n" +
                "}";
    }

    // Parcelling part
    public RegionEndpoints() {
    }

    /**
     * The write order is the format: the constructor below must read region, then rocketUrl, then
     * rocketCdnUrl.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(region);
        dest.writeValue(rocketUrl);
        dest.writeValue(rocketCdnUrl);
    }

    RegionEndpoints(Parcel in) {
        // Casts follow the write order one for one.
        this.region = (RegionEndpoints.Region) in.readValue(null);
        this.rocketUrl = (String) in.readValue(null);
        this.rocketCdnUrl = (String) in.readValue(null);
    }

    /**
     * Static factory Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RegionEndpoints> CREATOR = new Parcelable.Creator<RegionEndpoints>() {
        @Override
        public RegionEndpoints createFromParcel(Parcel source) {
            return new RegionEndpoints(source);
        }

        @Override
        public RegionEndpoints[] newArray(int size) {
            return new RegionEndpoints[size];
        }
    };
}
