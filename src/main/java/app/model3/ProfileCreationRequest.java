/*
 * Models the body of a profile creation request: a name, a PIN flag, a purchase flag, a list of
 * segment strings and a language code. It is serialized by Gson and passed as a Parcelable. A new
 * request starts with the PIN off, purchases on and an empty segment list. Callers change the
 * name, the PIN flag and the segments through void setters. purchaseEnabled and languageCode keep
 * their defaults unless Gson or a parcel sets them. All five fields take part in equals, hashCode,
 * toString and parceling, in the same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProfileCreationRequest implements Parcelable {
    /**
     * The framework looks up this static field to rebuild requests from a parcel.
     */
    public static final Parcelable.Creator<ProfileCreationRequest> CREATOR = new Parcelable.Creator<ProfileCreationRequest>() {
        public ProfileCreationRequest createFromParcel(Parcel in) {
            return new ProfileCreationRequest(in);
        }

        public ProfileCreationRequest[] newArray(int size) {
            return new ProfileCreationRequest[size];
        }
    };
    @SerializedName("name")
    private String name = null;
    /**
     * Boxed Boolean, so it can become null through the setter or a parcel. Objects.equals and
     * Objects.hash accept null, but unboxing it into a boolean would throw NullPointerException.
     */
    @SerializedName("pinEnabled")
    private Boolean pinEnabled = false;
    @SerializedName("purchaseEnabled")
    private Boolean purchaseEnabled = true;
    /**
     * Starts empty, so a request that never had segments set serializes as an empty JSON array;
     * Gson by default omits a null field altogether.
     */
    @SerializedName("segments")
    private List<String> segments = new ArrayList<String>();
    @SerializedName("languageCode")
    private String languageCode = null;

    public ProfileCreationRequest() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatField(Object o) {
        // A null field prints as the word null rather than throwing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts null, which replaces the false default.
     */
    public void setPinEnabled(Boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }

    /**
     * Stores the caller's list itself. Later changes to that list change this request, its
     * hashCode and what gets written to a parcel.
     */
    public void setSegments(List<String> segments) {
        this.segments = segments;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // getClass rather than instanceof, so a subclass instance never equals a
        // ProfileCreationRequest.
        if (o == null || getClass() != o.getClass())
            return false;
        ProfileCreationRequest profileCreationRequest = (ProfileCreationRequest) o;
        return Objects.equals(this.name, profileCreationRequest.name) &&
                Objects.equals(this.pinEnabled, profileCreationRequest.pinEnabled) &&
                Objects.equals(this.purchaseEnabled, profileCreationRequest.purchaseEnabled) &&
                Objects.equals(this.segments, profileCreationRequest.segments) &&
                Objects.equals(this.languageCode, profileCreationRequest.languageCode);
    }

    @Override
    public int hashCode() {
        // Hashes the five fields equals compares, in the same order; a null Boolean or list is
        // hashed as 0.
        return Objects.hash(name, pinEnabled, purchaseEnabled, segments, languageCode);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProfileCreationRequest {\n");

        sb.append("    name: ").append(formatField(name)).append("\n");
        sb.append("    pinEnabled: ").append(formatField(pinEnabled)).append("\n");
        sb.append("    purchaseEnabled: ").append(formatField(purchaseEnabled)).append("\n");
        sb.append("    segments: ").append(formatField(segments)).append("\n");
        sb.append("    languageCode: ").append(formatField(languageCode)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads these five values back in exactly this order.
        out.writeValue(name);
        out.writeValue(pinEnabled);
        out.writeValue(purchaseEnabled);
        out.writeValue(segments);
        out.writeValue(languageCode);
    }

    ProfileCreationRequest(Parcel in) {
        name = (String) in.readValue(null);
        pinEnabled = (Boolean) in.readValue(null);
        purchaseEnabled = (Boolean) in.readValue(null);
        // readValue rebuilds a list, and the cast to List<String> is unchecked, so the element
        // type is not verified here.
        segments = (List<String>) in.readValue(null);
        languageCode = (String) in.readValue(null);
    }

}
