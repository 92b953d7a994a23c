/*
 * Carries the profile changes sent as a JSON body. That covers a name, a PIN flag, a purchase
 * flag, segments and a language code. Callers fill it through chained with-methods or plain
 * setters, and Gson maps each field to its JSON key. It can also be parcelled, and writeToParcel
 * and the Parcel constructor must handle the five fields in the same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Profile data to update.
 */

public class ProfileUpdateRequest implements Parcelable {

    /**
     * Fields start as null. purchaseEnabled and languageCode have no setter in this class, so they
     * stay null unless filled from JSON or a Parcel.
     */
    @SerializedName("name")
    private String name = null;

    @SerializedName("pinEnabled")
    private Boolean pinEnabled = null;

    @SerializedName("purchaseEnabled")
    private Boolean purchaseEnabled = null;

    /**
     * segments starts as an empty list, but the setters can replace it with null or with a list
     * the caller keeps.
     */
    @SerializedName("segments")
    private List<String> segments = new ArrayList<>();

    @SerializedName("languageCode")
    private String languageCode = null;

    public ProfileUpdateRequest() { }

    /**
     * Each with-method sets one field and returns this, so calls chain, as in new
     * ProfileUpdateRequest().withName("A").withPinEnabled(true).
     */
    public ProfileUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Has the same effect as withPinEnabled but returns nothing, for code that does not chain.
     */
    public void setPinEnabled(Boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }
    public ProfileUpdateRequest withPinEnabled(Boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
        return this;
    }

    public void setSegments(List<String> segments) {
        this.segments = segments;
    }
    public ProfileUpdateRequest withSegments(List<String> segments) {
        this.segments = segments;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProfileUpdateRequest profileUpdateRequest = (ProfileUpdateRequest) o;
        // Compares all five fields with Objects.equals, so nulls match nulls and segments must
        // match element by element in order.
        return (Objects.equals(name, profileUpdateRequest.name) &&
                Objects.equals(pinEnabled, profileUpdateRequest.pinEnabled) &&
                Objects.equals(purchaseEnabled, profileUpdateRequest.purchaseEnabled) &&
                Objects.equals(segments, profileUpdateRequest.segments) &&
                Objects.equals(languageCode, profileUpdateRequest.languageCode));
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, pinEnabled, purchaseEnabled, segments, languageCode);
    }
    
    @NonNull
    @Override
    public String toString()  {
        return "class ProfileUpdateRequest {\n" +
                "    name: " + formatField(name) + "\n" +
                "    pinEnabled: " + formatField(pinEnabled) + "\n" +
                "    purchaseEnabled: " + formatField(purchaseEnabled) + "\n" +
                "    segments: " + formatField(segments) + "\n" +
                "    languageCode: " + formatField(languageCode) + "\n" +
                "}";
    }

    private String formatField(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor, and writeValue's type
        // tags let null fields survive.
        dest.writeValue(name);
        dest.writeValue(pinEnabled);
        dest.writeValue(purchaseEnabled);
        dest.writeValue(segments);
        dest.writeValue(languageCode);
    }

    ProfileUpdateRequest(Parcel in) {
        name = (String) in.readValue(null);
        pinEnabled = (Boolean) in.readValue(null);
        purchaseEnabled = (Boolean) in.readValue(null);
        // The list comes back as an ArrayList through an unchecked cast, which a null class loader
        // allows because its elements are Strings.
        segments = (List<String>) in.readValue(null);
        languageCode = (String) in.readValue(null);
    }

    /**
     * Android finds this field by its name CREATOR to rebuild requests from a Parcel.
     */
    public static final Creator<ProfileUpdateRequest> CREATOR = new Creator<ProfileUpdateRequest>() {
        @Override
        public ProfileUpdateRequest createFromParcel(Parcel in) {
            return new ProfileUpdateRequest(in);
        }

        @Override
        public ProfileUpdateRequest[] newArray(int size) {
            return new ProfileUpdateRequest[size];
        }
    };
}
