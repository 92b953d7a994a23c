package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A media file of an item: where to fetch it, how it is delivered and protected.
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

        @Override
        public String toString() {
            return value;
        }
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaFile other = (MediaFile) o;
        return Objects.equals(this.url, other.url) && Objects.equals(this.deliveryType, other.deliveryType) && Objects.equals(this.resolution, other.resolution) && Objects.equals(this.format, other.format) && Objects.equals(this.drm, other.drm) && Objects.equals(this.token, other.token) && Objects.equals(this.sourceChannelId, other.sourceChannelId) && Objects.equals(this.playbackConfig, other.playbackConfig) && Objects.equals(this.playbackConfigNoCast, other.playbackConfigNoCast);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.url, this.deliveryType, this.resolution, this.format, this.drm, this.token, this.sourceChannelId, this.playbackConfig, this.playbackConfigNoCast);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.url);
        out.writeValue(this.deliveryType);
        out.writeValue(this.resolution);
        out.writeValue(this.format);
        out.writeValue(this.drm);
        out.writeValue(this.token);
        out.writeValue(this.sourceChannelId);
        out.writeValue(this.playbackConfig);
        out.writeValue(this.playbackConfigNoCast);
    }

    MediaFile(Parcel in) {
        this.url = (String) in.readValue(null);
        this.deliveryType = (DeliveryType) in.readValue(DeliveryType.class.getClassLoader());
        this.resolution = (Resolution) in.readValue(Resolution.class.getClassLoader());
        this.format = (String) in.readValue(null);
        this.drm = (String) in.readValue(null);
        this.token = (String) in.readValue(null);
        this.sourceChannelId = (String) in.readValue(null);
        this.playbackConfig = (String) in.readValue(null);
        this.playbackConfigNoCast = (String) in.readValue(null);
    }
}
