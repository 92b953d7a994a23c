/*
 * Describes one exclusion rule: a description, a device, two Boolean flags for Airplay and
 * Chromecast, a delivery kind and a minimum resolution, each bound to a JSON key. The two nested
 * enums map wire strings such as "StreamOrDownload" or "HD-1080" to constants and give the same
 * string back from toString. The rule moves between components in a Parcel, written and read field
 * by field in the same order. equals, hashCode and toString all cover the same six fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ExclusionRule implements Parcelable {
    /**
     * The Java name differs from the JSON key, which stays "description"; toString also prints it
     * under that key.
     */
    @SerializedName("description")
    private String ruleDescription = null;

    @SerializedName("device")
    private String device = null;

    /**
     * These are boxed Booleans, so null, meaning the key was absent, is kept apart from false.
     */
    @SerializedName("excludeAirplay")
    private Boolean excludeAirplay = null;

    @SerializedName("excludeChromecast")
    private Boolean excludeChromecast = null;

    @SerializedName("excludeDelivery")
    private ExcludeDelivery excludeDelivery = null;

    @SerializedName("excludeMinResolution")
    private MinResolution excludeMinResolution = null;

    /**
     * Prefixes each line after the first with four spaces so nested output indents under its
     * label; null becomes the text "null".
     */
    private static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Each constant carries its wire string twice: the annotation drives JSON mapping, while value
     * drives toString. Both must change together, or text output and JSON would disagree.
     */
    public enum ExcludeDelivery {
        @SerializedName("Stream")
        STREAM("Stream"),

        @SerializedName("Download")
        DOWNLOAD("Download"),

        @SerializedName("StreamOrDownload")
        STREAMORDOWNLOAD("StreamOrDownload"),

        @SerializedName("ProgressiveDownload")
        PROGRESSIVEDOWNLOAD("ProgressiveDownload"),

        @SerializedName("None")
        NONE("None");

        private String value;

        ExcludeDelivery(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the wire form, for example STREAMORDOWNLOAD gives "StreamOrDownload", not
            // the constant name.
            return String.valueOf(value);
        }
    }

    /**
     * The names use underscores where the wire strings use hyphens, so HD_720 maps to and prints
     * as "HD-720".
     */
    public enum MinResolution {
        @SerializedName("SD")
        SD("SD"),

        @SerializedName("HD-720")
        HD_720("HD-720"),

        @SerializedName("HD-1080")
        HD_1080("HD-1080"),

        @SerializedName("HD-4K")
        HD_4K("HD-4K"),

        @SerializedName("External")
        EXTERNAL("External"),

        @SerializedName("Unknown")
        UNKNOWN("Unknown");

        private String value;

        MinResolution(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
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
        // Equality requires the exact same runtime class. Every field may be null on either side.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExclusionRule other = (ExclusionRule) o;
        return Objects.equals(this.ruleDescription, other.ruleDescription) &&
                Objects.equals(this.device, other.device) &&
                Objects.equals(this.excludeAirplay, other.excludeAirplay) &&
                Objects.equals(this.excludeChromecast, other.excludeChromecast) &&
                Objects.equals(this.excludeDelivery, other.excludeDelivery) &&
                Objects.equals(this.excludeMinResolution, other.excludeMinResolution);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal rules always give equal hash
        // codes.
        return Objects.hash(ruleDescription, device, excludeAirplay, excludeChromecast, excludeDelivery, excludeMinResolution);
    }

    @Override
    public String toString() {
        return "class ExclusionRule {\n" +
                "    description: " + toIndentedString(ruleDescription) + "\n" +
                "    device: " + toIndentedString(device) + "\n" +
                "    excludeAirplay: " + toIndentedString(excludeAirplay) + "\n" +
                "    excludeChromecast: " + toIndentedString(excludeChromecast) + "\n" +
                "    excludeDelivery: " + toIndentedString(excludeDelivery) + "\n" +
                "    excludeMinResolution: " + toIndentedString(excludeMinResolution) + "\n" +
                "}";
    }

    // Parcelling part
    public ExclusionRule() {
    }

    /**
     * Enums and Booleans go through writeValue with a type tag, so a null field round-trips as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ruleDescription);
        dest.writeValue(device);
        dest.writeValue(excludeAirplay);
        dest.writeValue(excludeChromecast);
        dest.writeValue(excludeDelivery);
        dest.writeValue(excludeMinResolution);
    }

    ExclusionRule(Parcel in) {
        // Reads must follow writeToParcel's order one for one; swapping two reads would cast a
        // value to the wrong type.
        this.ruleDescription = (String) in.readValue(null);
        this.device = (String) in.readValue(null);
        this.excludeAirplay = (Boolean) in.readValue(null);
        this.excludeChromecast = (Boolean) in.readValue(null);
        this.excludeDelivery = (ExclusionRule.ExcludeDelivery) in.readValue(null);
        this.excludeMinResolution = (ExclusionRule.MinResolution) in.readValue(null);
    }

    /**
     * Required by Android's Parcelable contract to rebuild rules and arrays of rules.
     */
    public static final Parcelable.Creator<ExclusionRule> CREATOR = new Parcelable.Creator<ExclusionRule>() {
        @Override
        public ExclusionRule createFromParcel(Parcel source) {
            return new ExclusionRule(source);
        }

        @Override
        public ExclusionRule[] newArray(int size) {
            return new ExclusionRule[size];
        }
    };
}
