/*
 * Builds the request body for updating an item's download state, a DownloadAction and a device id,
 * set through chainable setters. Gson serializes the action using the enum's SerializedName
 * strings. The request is also parcelable, writing its two fields in the order the parcel
 * constructor reads them.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UpdateItemDownloadRequest implements Parcelable {
    public static final Creator<UpdateItemDownloadRequest> CREATOR = new Creator<UpdateItemDownloadRequest>() {
        @Override
        public UpdateItemDownloadRequest createFromParcel(Parcel in) {
            return new UpdateItemDownloadRequest(in);
        }

        @Override
        public UpdateItemDownloadRequest[] newArray(int size) {
            return new UpdateItemDownloadRequest[size];
        }
    };
    @SerializedName("action")
    private DownloadAction action = null;
    @SerializedName("deviceId")
    private String deviceId = null;

    public UpdateItemDownloadRequest() {}

    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    /**
     * Returns this so calls can chain, as in new
     * UpdateItemDownloadRequest().setAction(DownloadAction.DOWNLOADING).setDeviceId(id).
     */
    public UpdateItemDownloadRequest setAction(DownloadAction downloadAction) {
        this.action = downloadAction;
        return this;
    }

    public UpdateItemDownloadRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateItemDownloadRequest updateItemDownloadRequest = (UpdateItemDownloadRequest) o;
        // Enum constants are singletons, so comparing the action by equals amounts to comparing
        // identity.
        return Objects.equals(this.action, updateItemDownloadRequest.action) && Objects.equals(this.deviceId, updateItemDownloadRequest.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.action, this.deviceId);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class UpdateItemDownloadRequest {\n");

        stringBuilder.append("    action: ").append(formatValue(this.action)).append("\n");
        stringBuilder.append("    deviceId: ").append(formatValue(this.deviceId)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeValue stores the enum constant through its serializable form, and the parcel
        // constructor reads it back in this same position.
        out.writeValue(this.action);
        out.writeValue(this.deviceId);
    }

    UpdateItemDownloadRequest(Parcel in) {
        // The read order matches writeToParcel: the action first, then the device id.
        this.action = (DownloadAction) in.readValue(null);
        this.deviceId = (String) in.readValue(null);
    }

    /**
     * Gson writes DOWNLOADED as "downloaded" because of its SerializedName, and it reads an
     * unrecognised string as a null action.
     */
    public enum DownloadAction {
        @SerializedName("downloaded")
        DOWNLOADED("downloaded"),
        @SerializedName("downloading")
        DOWNLOADING("downloading");
        private String value;

        DownloadAction(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string rather than the constant name, so DOWNLOADING prints as
         * "downloading".
         */
        public String toString() {
            return String.valueOf(this.value);
        }
    }
}
