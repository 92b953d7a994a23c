/*
 * Builds the request for a tokenized asset URL: a video id and a watch path, plus three enum
 * choices for player type, DRM scheme and device type. Each enum constant carries its exact wire
 * string, which Gson uses through @SerializedName and toString also returns, so JSON output and
 * printed output show the same text. Callers fill the object with plain setters. Parceling writes
 * the five fields in a fixed order that the Parcel constructor reads back.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DivaTokenizeAssetUrlRequest implements Parcelable {
    @SerializedName("videoId")
    private String videoId = null;
    @SerializedName("watchPath")
    private String watchPath = null;
    @SerializedName("playerType")
    private PlayerType playerType = null;
    @SerializedName("drm")
    private DrmType drm = null;
    @SerializedName("device")
    private DeviceType device = null;

    public static enum DrmType {
        @SerializedName("widevine") WIDEVINE("widevine"),
        @SerializedName("fairPlay") FAIRPLAY("fairPlay"),
        @SerializedName("playReady") PLAYREADY("playReady");
        
        private String value;

        private DrmType(String str) {
            this.value = str;
        }

        @Override
        public String toString() {
            // Returns the wire string, so string concatenation and toIndentedString show the same
            // text that goes into JSON.
            return String.valueOf(this.value);
        }
    }

    /**
     * Constant names are upper case while the wire values keep mixed case; for example, IOS maps
     * to "iOS".
     */
    public static enum PlayerType {
        @SerializedName("Android") ANDROID("Android"),
        @SerializedName("iOS") IOS("iOS"),
        @SerializedName("HTML5") HTML5("HTML5");
        
        private String value;

        private PlayerType(String str) {
            this.value = str;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Each wire value is the constant name in lower or mixed case; for example, TABLET_IOS maps to
     * "tablet_iOS". Renaming a constant leaves the JSON alone, but editing an annotation string
     * changes what is sent and what can be read.
     */
    public static enum DeviceType {
        @SerializedName("phone_android") PHONE_ANDROID("phone_android"),
        @SerializedName("hbbtv") HBBTV("hbbtv"),
        @SerializedName("tablet_iOS") TABLET_IOS("tablet_iOS"),
        @SerializedName("tvOS") TVOS("tvOS"),
        @SerializedName("tv_lg_webos") TV_LG_WEBOS("tv_lg_webos"),
        @SerializedName("tablet_android") TABLET_ANDROID("tablet_android"),
        @SerializedName("tv_ps3") TV_PS3("tv_ps3"),
        @SerializedName("tv_ps4") TV_PS4("tv_ps4"),
        @SerializedName("tv_roku") TV_ROKU("tv_roku"),
        @SerializedName("phone_iOS") PHONE_IOS("phone_iOS"),
        @SerializedName("tv_samsung") TV_SAMSUNG("tv_samsung"),
        @SerializedName("tv_fire") TV_FIRE("tv_fire"),
        @SerializedName("tv_xboxone") TV_XBOXONE("tv_xboxone"),
        @SerializedName("web_browser") WEB_BROWSER("web_browser"),
        @SerializedName("tv_android") TV_ANDROID("tv_android"),
        @SerializedName("tv_android_ot") TV_ANDROID_OT("tv_android_ot"),
        @SerializedName("tv_generic") TV_GENERIC("tv_generic"),
        @SerializedName("web_browser_mac") WEB_BROWSER_MAC("web_browser_mac"),
        @SerializedName("phone_huawei") PHONE_HUAWEI("phone_huawei"),
        @SerializedName("tablet_huawei") TABLET_HUAWEI("tablet_huawei"),
        @SerializedName("tv_hisense") TV_HISENSE("tv_hisense");
        
        private String value;

        private DeviceType(String str) {
            this.value = str;
        }

        @Override
        public String toString() {
            // String.valueOf would give the text null if value were unset; every constant sets it
            // through the constructor.
            return String.valueOf(this.value);
        }
    }

    public DivaTokenizeAssetUrlRequest() {}

    public void setDevice(DeviceType deviceType) {
        this.device = deviceType;
    }

    public void setDrm(DrmType drmType) {
        this.drm = drmType;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setVideoId(String str) {
        this.videoId = str;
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
        DivaTokenizeAssetUrlRequest divaTokenizeAssetUrlRequest = (DivaTokenizeAssetUrlRequest) o;
        // All five fields must match. Enum fields compare by identity through Objects.equals, and
        // two nulls count as equal.
        if (!(Objects.equals(this.videoId, divaTokenizeAssetUrlRequest.videoId)
                && Objects.equals(this.watchPath, divaTokenizeAssetUrlRequest.watchPath)
                && Objects.equals(this.playerType, divaTokenizeAssetUrlRequest.playerType)
                && Objects.equals(this.drm, divaTokenizeAssetUrlRequest.drm)
                && Objects.equals(this.device, divaTokenizeAssetUrlRequest.device))) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps hash codes consistent with
        // equality.
        return Objects.hash(new Object[]{this.videoId, this.watchPath, this.playerType, this.drm, this.device});
    }

    @Override
    public String toString() {
        // Enum fields print through their toString, so a device set to TV_ROKU shows as tv_roku.
        return "class DivaTokenizeAssetUrlRequest {\n    videoId: " + toIndentedString(this.videoId) + "\n    watchPath: " + toIndentedString(this.watchPath) + "\n    playerType: " + toIndentedString(this.playerType) + "\n    drm: " + toIndentedString(this.drm) + "\n    device: " + toIndentedString(this.device) + "\n}";
    }

    private String toIndentedString(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.videoId);
        parcel.writeValue(this.watchPath);
        // The three enums follow the two strings in the parcel; this position must match the read
        // order in the Parcel constructor.
        parcel.writeValue(this.playerType);
        parcel.writeValue(this.drm);
        parcel.writeValue(this.device);
    }

    DivaTokenizeAssetUrlRequest(Parcel parcel) {
        this.videoId = (String) parcel.readValue(null);
        this.watchPath = (String) parcel.readValue(null);
        // The casts assume writeToParcel's order. If a String read and an enum read were swapped,
        // a ClassCastException would follow; if the two String reads were swapped, they would
        // silently exchange values.
        this.playerType = (PlayerType) parcel.readValue(null);
        this.drm = (DrmType) parcel.readValue(null);
        this.device = (DeviceType) parcel.readValue(null);
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to allocate a typed array of nulls.
     */
    public static final Creator<DivaTokenizeAssetUrlRequest> CREATOR = new Creator<DivaTokenizeAssetUrlRequest>() {
        @Override
        public DivaTokenizeAssetUrlRequest createFromParcel(Parcel parcel) {
            return new DivaTokenizeAssetUrlRequest(parcel);
        }

        @Override
        public DivaTokenizeAssetUrlRequest[] newArray(int i) {
            return new DivaTokenizeAssetUrlRequest[i];
        }
    };
}
