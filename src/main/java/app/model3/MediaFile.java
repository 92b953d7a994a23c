/*
 * Describes one file of an item: its addresses, delivery mode, resolution, format, protection data
 * and file names. Gson fills the fields from JSON through the no-argument constructor and matches
 * the two enums by their wire strings; the class exposes getters only. An instance can cross
 * Android components as a Parcel, written and read field by field in one fixed order. Equality and
 * hashing cover all fifteen fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A media file of an item: where to fetch it, how it is delivered and protected, and what a download of it is called.
 */
public class MediaFile implements Parcelable {
    public enum DeliveryType {
        @SerializedName("Stream")
        STREAM("Stream"),
        @SerializedName("Download")
        DOWNLOAD("Download");

        private final String value;

        DeliveryType(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, so STREAM prints as "Stream" rather than its constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The wire strings contain hyphens, which Java names cannot, so HD_720 is read from and
     * printed as "HD-720". As a result, name() and toString() differ for every constant except SD.
     */
    public enum Resolution {
        @SerializedName("SD")
        SD("SD"),
        @SerializedName("HD-720")
        HD_720("HD-720"),
        @SerializedName("HD-1080")
        HD_1080("HD-1080"),
        @SerializedName("HD-4K")
        HD_4K("HD-4K");

        private final String value;

        Resolution(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Android looks up this public static field by name to rebuild MediaFile objects, and arrays
     * of them, from a Parcel.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
    /**
     * Every field starts null, so a key that is absent from the JSON leaves its getter returning
     * null.
     */
    @SerializedName("url")
    private String url = null;
    @SerializedName("deliveryType")
    private DeliveryType deliveryType = null;
    @SerializedName("resolution")
    private Resolution resolution = null;
    @SerializedName("format")
    private String format = null;
    @SerializedName("drm")
    private String drm = null;
    @SerializedName("token")
    private String token = null;
    @SerializedName("sourceChannelId")
    private String sourceChannelId = null;
    @SerializedName("playbackConfig")
    private String playbackConfig = null;
    @SerializedName("playbackConfigNoCast")
    private String playbackConfigNoCast = null;
    @SerializedName("title")
    private String title = null;
    @SerializedName("sourceUrl")
    private String sourceUrl = null;
    @SerializedName("fileName")
    private String fileName = null;
    @SerializedName("localFileName")
    private String localFileName = null;
    @SerializedName("licenseUrl")
    private String licenseUrl = null;
    @SerializedName("contentUrl")
    private String contentUrl = null;

    public MediaFile() {}

    public String getUrl() {
        return url;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public String getFormat() {
        return format;
    }

    public String getDrm() {
        return drm;
    }

    public String getToken() {
        return token;
    }

    public String getSourceChannelId() {
        return sourceChannelId;
    }

    public String getPlaybackConfig() {
        return playbackConfig;
    }

    public String getPlaybackConfigNoCast() {
        return playbackConfigNoCast;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaFile other = (MediaFile) o;
        // Every field must match, with null matching only null. A difference in any URL, name or
        // config string makes two files unequal.
        return Objects.equals(this.url, other.url) && Objects.equals(this.deliveryType, other.deliveryType) && Objects.equals(this.resolution, other.resolution) && Objects.equals(this.format, other.format) && Objects.equals(this.drm, other.drm) && Objects.equals(this.token, other.token) && Objects.equals(this.sourceChannelId, other.sourceChannelId) && Objects.equals(this.playbackConfig, other.playbackConfig) && Objects.equals(this.playbackConfigNoCast, other.playbackConfigNoCast) && Objects.equals(this.title, other.title) && Objects.equals(this.sourceUrl, other.sourceUrl) && Objects.equals(this.fileName, other.fileName) && Objects.equals(this.localFileName, other.localFileName) && Objects.equals(this.licenseUrl, other.licenseUrl) && Objects.equals(this.contentUrl, other.contentUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields as equals, in the same order. A field added to one method
        // but not the other breaks HashMap and HashSet lookups.
        return Objects.hash(this.url, this.deliveryType, this.resolution, this.format, this.drm, this.token, this.sourceChannelId, this.playbackConfig, this.playbackConfigNoCast, this.title, this.sourceUrl, this.fileName, this.localFileName, this.licenseUrl, this.contentUrl);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each writeValue stores a type tag before the value, so null fields round-trip. The
     * constructor below must read these fifteen values in exactly this order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.url);
        // Enums have no dedicated Parcel type, so writeValue stores them as Serializable values.
        out.writeValue(this.deliveryType);
        out.writeValue(this.resolution);
        out.writeValue(this.format);
        out.writeValue(this.drm);
        out.writeValue(this.token);
        out.writeValue(this.sourceChannelId);
        out.writeValue(this.playbackConfig);
        out.writeValue(this.playbackConfigNoCast);
        out.writeValue(this.title);
        out.writeValue(this.sourceUrl);
        out.writeValue(this.fileName);
        out.writeValue(this.localFileName);
        out.writeValue(this.licenseUrl);
        out.writeValue(this.contentUrl);
    }

    MediaFile(Parcel in) {
        this.url = (String) in.readValue(null);
        // The enum's class loader lets the serialized constant be resolved when it is read back.
        this.deliveryType = (DeliveryType) in.readValue(DeliveryType.class.getClassLoader());
        this.resolution = (Resolution) in.readValue(Resolution.class.getClassLoader());
        this.format = (String) in.readValue(null);
        this.drm = (String) in.readValue(null);
        this.token = (String) in.readValue(null);
        this.sourceChannelId = (String) in.readValue(null);
        this.playbackConfig = (String) in.readValue(null);
        this.playbackConfigNoCast = (String) in.readValue(null);
        this.title = (String) in.readValue(null);
        this.sourceUrl = (String) in.readValue(null);
        this.fileName = (String) in.readValue(null);
        this.localFileName = (String) in.readValue(null);
        this.licenseUrl = (String) in.readValue(null);
        this.contentUrl = (String) in.readValue(null);
    }
}
