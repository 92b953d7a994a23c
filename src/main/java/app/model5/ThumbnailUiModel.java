/*
 * Holds a thumbnail's media URL, request headers and an enabled flag, and implements Parcelable so
 * it can travel in a Parcel. Only the URL and the flag are parcelled, written and read back in the
 * same order.
 */
package app.model5;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ThumbnailUiModel implements Parcelable {

    private final String mediaUrl;
    private Map<String, String> headers;
    private boolean enabled;

    public ThumbnailUiModel(String mediaUrl, Map<String, String> headers, boolean enabled) {
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.enabled = enabled;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Headers are not written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaUrl);
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    protected ThumbnailUiModel(Parcel in) {
        // Reads the fields in the order writeToParcel wrote them; headers stay null on a copy
        // restored from a parcel, so getHeaders can return null.
        this.mediaUrl = in.readString();
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ThumbnailUiModel> CREATOR = new Parcelable.Creator<ThumbnailUiModel>() {
        @Override
        public ThumbnailUiModel createFromParcel(Parcel source) {
            return new ThumbnailUiModel(source);
        }

        @Override
        public ThumbnailUiModel[] newArray(int size) {
            return new ThumbnailUiModel[size];
        }
    };
}
