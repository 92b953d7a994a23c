/*
 * Holds four strings of playback configuration: a config base URL, two call paths and a second
 * base URL. Gson fills them from JSON, and the object is carried between components as a
 * Parcelable. Only the second base URL has a getter and a setter, and that setter returns nothing.
 * equals, hashCode, toString and parceling all cover the four fields. The writer and reader keep
 * the three plain fields first and the second base URL last.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PlaybackConfig implements Parcelable {
    /**
     * Rebuilds instances from a parcel through the package-private constructor. newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<PlaybackConfig> CREATOR = new Parcelable.Creator<PlaybackConfig>() {
        public PlaybackConfig createFromParcel(Parcel in) {
            return new PlaybackConfig(in);
        }

        public PlaybackConfig[] newArray(int size) {
            return new PlaybackConfig[size];
        }
    };
    @SerializedName("configBaseUrl")
    private String configBaseUrl = null;
    @SerializedName("entitlementCallPath")
    private String entitlementCallPath = null;
    @SerializedName("heartbeatCallPath")
    private String heartbeatCallPath = null;
    @SerializedName("diva5ConfigBaseUrl")
    private String diva5ConfigBaseUrl = null;

    public PlaybackConfig() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatField(Object o) {
        // A null field prints as the word null. Multi-line values are indented after each newline.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Gets the DIVA5 config base URL
     */
    public String getDiva5ConfigBaseUrl() {
        return diva5ConfigBaseUrl;
    }

    /**
     * Sets the DIVA5 config base URL
     */
    public void setDiva5ConfigBaseUrl(String diva5ConfigBaseUrl) {
        // The field takes part in hashCode. Changing it while the object sits in a HashMap or
        // HashSet leaves the entry under its old hash, where lookups no longer find it.
        this.diva5ConfigBaseUrl = diva5ConfigBaseUrl;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // getClass rather than instanceof, so equality only holds between two PlaybackConfig
        // objects of exactly the same class.
        if (o == null || getClass() != o.getClass())
            return false;
        PlaybackConfig playbackConfig = (PlaybackConfig) o;
        return Objects.equals(this.configBaseUrl, playbackConfig.configBaseUrl) &&
                Objects.equals(this.entitlementCallPath, playbackConfig.entitlementCallPath) &&
                Objects.equals(this.heartbeatCallPath, playbackConfig.heartbeatCallPath) &&
                Objects.equals(this.diva5ConfigBaseUrl, playbackConfig.diva5ConfigBaseUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, keeping equal configs in the same hash
        // bucket.
        return Objects.hash(configBaseUrl, entitlementCallPath, heartbeatCallPath, diva5ConfigBaseUrl);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeinAppConfigPlayback {\n");

        sb.append("    configBaseUrl: ").append(formatField(configBaseUrl)).append("\n");
        sb.append("    entitlementCallPath: ").append(formatField(entitlementCallPath)).append("\n");
        sb.append("    heartbeatCallPath: ").append(formatField(heartbeatCallPath)).append("\n");
        sb.append("    diva5ConfigBaseUrl: ").append(formatField(diva5ConfigBaseUrl)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor depends on this exact order of the four writes.
        out.writeValue(configBaseUrl);
        out.writeValue(entitlementCallPath);
        out.writeValue(heartbeatCallPath);
        out.writeValue(diva5ConfigBaseUrl);
    }

    PlaybackConfig(Parcel in) {
        // All four reads cast to String, so a misordered parcel would not throw; it would assign
        // URLs and paths to the wrong fields.
        configBaseUrl = (String) in.readValue(null);
        entitlementCallPath = (String) in.readValue(null);
        heartbeatCallPath = (String) in.readValue(null);
        diva5ConfigBaseUrl = (String) in.readValue(null);
    }

}
