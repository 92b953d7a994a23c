/*
 * Models a request body that registers a device: an id, a name and a device type. Gson maps the
 * fields to JSON keys through @SerializedName, and the class also travels between Android
 * components as a Parcelable. Callers build it with the no-arg constructor and chained setters.
 * equals, hashCode, toString and both parcel methods cover the same three fields. writeToParcel
 * and the Parcel constructor must handle those fields in one fixed order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceRegistrationRequest2 implements Parcelable {
    /**
     * Android finds this static field by name to rebuild instances from a parcel. createFromParcel
     * delegates to the package-private Parcel constructor, and newArray only allocates an empty
     * typed array of the requested size.
     */
    public static final Parcelable.Creator<DeviceRegistrationRequest2> CREATOR = new Parcelable.Creator<DeviceRegistrationRequest2>() {
        public DeviceRegistrationRequest2 createFromParcel(Parcel in) {
            return new DeviceRegistrationRequest2(in);
        }

        public DeviceRegistrationRequest2[] newArray(int size) {
            return new DeviceRegistrationRequest2[size];
        }
    };
    @SerializedName("id")
    private String id = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("type")
    private DeviceType type = null;

    public DeviceRegistrationRequest2() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatField(Object o) {
        // A null field prints as the word null instead of throwing. Otherwise a nested value's
        // text such as "a\nb" comes back as "a\n    b", so its second line sits under the field
        // label.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Each setter returns this so calls chain, e.g. new
     * DeviceRegistrationRequest2().setId(x).setName(y).setType(DeviceType.PHONE_ANDROID). A null
     * argument is stored as is.
     */
    public DeviceRegistrationRequest2 setId(String id) {
        this.id = id;
        return this;
    }

    public DeviceRegistrationRequest2 setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public DeviceRegistrationRequest2 setType(DeviceType type) {
        this.type = type;
        return this;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals an
        // instance of this class and equals stays symmetric.
        if (o == null || getClass() != o.getClass())
            return false;
        DeviceRegistrationRequest2 deviceRegistrationRequest = (DeviceRegistrationRequest2) o;
        // Objects.equals treats two null fields as equal, so two freshly built requests compare
        // equal.
        return Objects.equals(this.id, deviceRegistrationRequest.id) &&
                Objects.equals(this.name, deviceRegistrationRequest.name) &&
                Objects.equals(this.type, deviceRegistrationRequest.type);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal requests always give equal hash
        // codes.
        return Objects.hash(id, name, type);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeinReceptionDeviceRegistrationRequest {\n");

        sb.append("    id: ").append(formatField(id)).append("\n");
        sb.append("    name: ").append(formatField(name)).append("\n");
        sb.append("    type: ").append(formatField(type)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags each value with its type before the data, so null fields survive the
        // round trip. The order id, name, type is a contract with the Parcel constructor below.
        out.writeValue(id);
        out.writeValue(name);
        out.writeValue(type);
    }

    DeviceRegistrationRequest2(Parcel in) {
        // Reads back in the exact order writeToParcel wrote. Swapping id and name on one side only
        // would silently exchange the two strings, and a misplaced enum would fail the DeviceType
        // cast with a ClassCastException.
        id = (String) in.readValue(null);
        name = (String) in.readValue(null);
        type = (DeviceType) in.readValue(null);
    }

    /**
     * Kinds of device that can be registered.
     */
    public enum DeviceType {
        @SerializedName("phone_android")
        PHONE_ANDROID("phone_android"),
        @SerializedName("hbbtv")
        HBBTV("hbbtv"),
        @SerializedName("tablet_iOS")
        TABLET_IOS("tablet_iOS"),
        @SerializedName("tvOS")
        TVOS("tvOS"),
        @SerializedName("tv_lg_webos")
        TV_LG_WEBOS("tv_lg_webos"),
        @SerializedName("tablet_android")
        TABLET_ANDROID("tablet_android"),
        @SerializedName("tv_ps3")
        TV_PS3("tv_ps3"),
        @SerializedName("tv_ps4")
        TV_PS4("tv_ps4"),
        @SerializedName("tv_roku")
        TV_ROKU("tv_roku"),
        @SerializedName("phone_iOS")
        PHONE_IOS("phone_iOS"),
        @SerializedName("tv_samsung")
        TV_SAMSUNG("tv_samsung"),
        @SerializedName("tv_fire")
        TV_FIRE("tv_fire"),
        @SerializedName("tv_xboxone")
        TV_XBOXONE("tv_xboxone"),
        @SerializedName("web_browser")
        WEB_BROWSER("web_browser"),
        @SerializedName("tv_android")
        TV_ANDROID("tv_android"),
        @SerializedName("tv_android_ot")
        TV_ANDROID_OT("tv_android_ot"),
        @SerializedName("tv_generic")
        TV_GENERIC("tv_generic"),
        @SerializedName("web_browser_mac")
        WEB_BROWSER_MAC("web_browser_mac"),
        @SerializedName("phone_huawei")
        PHONE_HUAWEI("phone_huawei"),
        @SerializedName("tablet_huawei")
        TABLET_HUAWEI("tablet_huawei"),
        @SerializedName("tv_hisense")
        TV_HISENSE("tv_hisense");

        /**
         * The same wire string, kept so toString can show the JSON value rather than the constant
         * name.
         */
        private String value;

        DeviceType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Every constant passes a literal, so value is never null here. For example,
            // PHONE_ANDROID prints as phone_android.
            return String.valueOf(value);
        }
    }

}
