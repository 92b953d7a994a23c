/*
 * Describes a user profile: id, name, flags for PIN, purchase and marketing, a colour, a segment
 * list, two ClassificationSummary rating limits and a language code. Callers build one by chaining
 * the with* methods, each of which sets one field and returns this object. Gson fills the same
 * fields from the JSON keys in the annotations. As a Parcelable, writeToParcel and the Parcel
 * constructor must walk the ten fields in the same order. The two ClassificationSummary fields
 * must be values that Parcel.writeValue can write.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProfileSummary implements Parcelable {

    /**
     * The Java name differs from the JSON key here. Gson reads and writes this field as id, and
     * toString also labels it id.
     */
    @SerializedName("id")
    private String profileId = null;

    @SerializedName("name")
    private String profileName = null;

    /**
     * The flag is a boxed Boolean, so null can mean the value was never set. Unboxing a null from
     * getPinEnabled() into a boolean throws NullPointerException.
     */
    @SerializedName("pinEnabled")
    private Boolean pinEnabled = null;

    @SerializedName("purchaseEnabled")
    private Boolean purchaseEnabled = null;

    @SerializedName("color")
    private String color = null;

    /**
     * The list starts empty, but withSegments can replace it with any list, including null.
     */
    @SerializedName("segments")
    private List<String> segments = new ArrayList<>();

    @SerializedName("marketingEnabled")
    private Boolean marketingEnabled = null;

    @SerializedName("maxRatingContentFilter")
    private ClassificationSummary maxRatingContentFilter = null;

    @SerializedName("minRatingPlaybackGuard")
    private ClassificationSummary minRatingPlaybackGuard = null;

    @SerializedName("languageCode")
    private String languageCode = null;

    public ProfileSummary() {
    }

    /**
     * Returns this so calls can chain. For example, new
     * ProfileSummary().withProfileId("p1").withProfileName("Kids") sets both fields on the same
     * object.
     */
    public ProfileSummary withProfileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    public String getProfileId() {
        return profileId;
    }

    public ProfileSummary withProfileName(String profileName) {
        this.profileName = profileName;
        return this;
    }

    public String getProfileName() {
        return profileName;
    }

    public ProfileSummary withPinEnabled(Boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
        return this;
    }

    public Boolean getPinEnabled() {
        return pinEnabled;
    }

    public ProfileSummary withPurchaseEnabled(Boolean purchaseEnabled) {
        this.purchaseEnabled = purchaseEnabled;
        return this;
    }

    public ProfileSummary withColor(String color) {
        this.color = color;
        return this;
    }

    public String getColor() {
        return color;
    }

    /**
     * No copy is made, so later changes to the passed list also change this profile, its equals
     * result and its hashCode.
     */
    public ProfileSummary withSegments(List<String> segments) {
        this.segments = segments;
        return this;
    }

    public List<String> getSegments() {
        return segments;
    }

    public ProfileSummary withMarketingEnabled(Boolean marketingEnabled) {
        this.marketingEnabled = marketingEnabled;
        return this;
    }

    public ProfileSummary withMaxRatingContentFilter(ClassificationSummary maxRatingContentFilter) {
        this.maxRatingContentFilter = maxRatingContentFilter;
        return this;
    }

    public ProfileSummary withMinRatingPlaybackGuard(ClassificationSummary minRatingPlaybackGuard) {
        this.minRatingPlaybackGuard = minRatingPlaybackGuard;
        return this;
    }

    public ProfileSummary withLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProfileSummary profileSummary = (ProfileSummary) o;
        // All ten fields take part, so two profiles with the same id but a different name, flag or
        // segment list are not equal.
        return Objects.equals(this.profileId, profileSummary.profileId) &&
                Objects.equals(this.profileName, profileSummary.profileName) &&
                Objects.equals(this.pinEnabled, profileSummary.pinEnabled) &&
                Objects.equals(this.purchaseEnabled, profileSummary.purchaseEnabled) &&
                Objects.equals(this.color, profileSummary.color) &&
                Objects.equals(this.segments, profileSummary.segments) &&
                Objects.equals(this.marketingEnabled, profileSummary.marketingEnabled) &&
                Objects.equals(this.maxRatingContentFilter, profileSummary.maxRatingContentFilter) &&
                Objects.equals(this.minRatingPlaybackGuard, profileSummary.minRatingPlaybackGuard) &&
                Objects.equals(this.languageCode, profileSummary.languageCode);
    }

    @Override
    public int hashCode() {
        // This hashes the same ten fields as equals. If segments is mutated after the profile
        // becomes a HashMap key or HashSet entry, its hash changes and lookups miss it.
        return Objects.hash(profileId, profileName, pinEnabled, purchaseEnabled, color, segments, marketingEnabled, maxRatingContentFilter, minRatingPlaybackGuard, languageCode);
    }


    @Override
    public String toString() {

        // The labels use the JSON keys id and name rather than the Java field names profileId and
        // profileName.
        return "class AcmeProfileSummary {\n" +
                "    id: " + formatValue(profileId) + "\n" +
                "    name: " + formatValue(profileName) + "\n" +
                "    pinEnabled: " + formatValue(pinEnabled) + "\n" +
                "    purchaseEnabled: " + formatValue(purchaseEnabled) + "\n" +
                "    color: " + formatValue(color) + "\n" +
                "    segments: " + formatValue(segments) + "\n" +
                "    marketingEnabled: " + formatValue(marketingEnabled) + "\n" +
                "    maxRatingContentFilter: " + formatValue(maxRatingContentFilter) + "\n" +
                "    minRatingPlaybackGuard: " + formatValue(minRatingPlaybackGuard) + "\n" +
                "    languageCode: " + formatValue(languageCode) + "\n" +
                "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // A nested value that prints on two lines, "x\ny", becomes "x\n    y", so its inner lines
        // sit under the field label.
        return o.toString().replace("\n", "\n" + "    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values are written in a fixed order, and the Parcel constructor reads them back
        // position by position.
        dest.writeValue(profileId);
        dest.writeValue(profileName);
        dest.writeValue(pinEnabled);
        dest.writeValue(purchaseEnabled);
        dest.writeValue(color);
        // The segment list is written as a generic value list, with each string written as its own
        // entry.
        dest.writeValue(segments);
        dest.writeValue(marketingEnabled);
        dest.writeValue(maxRatingContentFilter);
        dest.writeValue(minRatingPlaybackGuard);
        dest.writeValue(languageCode);
    }

    ProfileSummary(Parcel in) {
        // Reads mirror writeToParcel slot for slot. A mismatch either throws ClassCastException or
        // silently swaps two fields of the same type, such as the name and the colour.
        profileId = (String) in.readValue(null);
        profileName = (String) in.readValue(null);
        pinEnabled = (Boolean) in.readValue(null);
        purchaseEnabled = (Boolean) in.readValue(null);
        color = (String) in.readValue(null);
        // This unchecked cast relies on the parcel holding the string list written above. A null
        // list that was written comes back as null.
        segments = (List<String>) in.readValue(null);
        marketingEnabled = (Boolean) in.readValue(null);
        // ClassificationSummary is an app type, so reading it needs a class loader that can find that
        // class. The plain fields above are read with the default loader.
        maxRatingContentFilter = (ClassificationSummary) in.readValue(ClassificationSummary.class.getClassLoader());
        minRatingPlaybackGuard = (ClassificationSummary) in.readValue(ClassificationSummary.class.getClassLoader());
        languageCode = (String) in.readValue(null);
    }

    /**
     * Android finds this creator by its name when unparcelling. newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<ProfileSummary> CREATOR = new Parcelable.Creator<ProfileSummary>() {
        public ProfileSummary createFromParcel(Parcel in) {
            return new ProfileSummary(in);
        }

        public ProfileSummary[] newArray(int size) {
            return new ProfileSummary[size];
        }
    };

}
