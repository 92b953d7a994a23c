/*
 * Describes one Mvpd entry as received in JSON: identity and display fields, a logo URL, a
 * metadata string, and several nullable flags and sizes covering iframe handling, logout and
 * proxying. Only the id, display name and logo URL have getters; the other fields are reached only
 * through equals, hashCode, toString and parceling. All ten fields take part in equality, and they
 * are parceled in one fixed order that the Parcel constructor repeats.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Mvpd implements Parcelable {
    /**
     * Every field starts as null, so a key missing from the JSON stays null, and each Boolean or
     * Integer needs a null check before it is unboxed.
     */
    @SerializedName("authPerAggregator")
    private Boolean authPerAggregator = null;
    @SerializedName("displayName")
    private String displayName = null;
    @SerializedName("logoUrl")
    private String logoUrl = null;
    @SerializedName("metadata")
    private String metadata = null;
    @SerializedName("iFrameHeight")
    private Integer iFrameHeight = null;
    @SerializedName("iFrameRequired")
    private Boolean iFrameRequired = null;
    @SerializedName("iFrameWidth")
    private Integer iFrameWidth = null;
    @SerializedName("foregroundLogout")
    private Boolean foregroundLogout = null;
    @SerializedName("id")
    private String id = null;
    @SerializedName("isProxy")
    private Boolean isProxy = null;

    public Mvpd() {}

    public String getDisplayName() {
        return this.displayName;
    }

    public String getId() {
        return this.id;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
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
        Mvpd mvpd = (Mvpd) o;
        // Compares all ten fields, with two nulls counting as equal. The field order here differs
        // from the declaration order but matches hashCode, toString and the parcel layout.
        if (!(Objects.equals(this.id, mvpd.id)
                && Objects.equals(this.displayName, mvpd.displayName)
                && Objects.equals(this.logoUrl, mvpd.logoUrl)
                && Objects.equals(this.foregroundLogout, mvpd.foregroundLogout)
                && Objects.equals(this.metadata, mvpd.metadata)
                && Objects.equals(this.authPerAggregator, mvpd.authPerAggregator)
                && Objects.equals(this.isProxy, mvpd.isProxy)
                && Objects.equals(this.iFrameRequired, mvpd.iFrameRequired)
                && Objects.equals(this.iFrameHeight, mvpd.iFrameHeight)
                && Objects.equals(this.iFrameWidth, mvpd.iFrameWidth))) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields, in the same order, that equals compares.
        return Objects.hash(new Object[]{this.id, this.displayName, this.logoUrl, this.foregroundLogout, this.metadata, this.authPerAggregator, this.isProxy, this.iFrameRequired, this.iFrameHeight, this.iFrameWidth});
    }

    @Override
    public String toString() {
        // Null flags and sizes print as the word null, so the output shows which keys were absent.
        return "class BeinMvpd {\n    id: " + toIndentedString(this.id) + "\n    displayName: " + toIndentedString(this.displayName) + "\n    logoUrl: " + toIndentedString(this.logoUrl) + "\n    foregroundLogout: " + toIndentedString(this.foregroundLogout) + "\n    metadata: " + toIndentedString(this.metadata) + "\n    authPerAggregator: " + toIndentedString(this.authPerAggregator) + "\n" + "    isProxy: " + toIndentedString(this.isProxy) + "\n    iFrameRequired: " + toIndentedString(this.iFrameRequired) + "\n    iFrameHeight: " + toIndentedString(this.iFrameHeight) + "\n    iFrameWidth: " + toIndentedString(this.iFrameWidth) + "\n}";
    }

    private String toIndentedString(Object o) {
        // Adds four spaces after each newline so multi-line values stay indented inside the block.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes id first and iFrameWidth last. writeValue records a type tag for each value, so
        // null Boolean and Integer fields come back as null rather than as false or zero.
        parcel.writeValue(this.id);
        parcel.writeValue(this.displayName);
        parcel.writeValue(this.logoUrl);
        parcel.writeValue(this.foregroundLogout);
        parcel.writeValue(this.metadata);
        parcel.writeValue(this.authPerAggregator);
        parcel.writeValue(this.isProxy);
        parcel.writeValue(this.iFrameRequired);
        parcel.writeValue(this.iFrameHeight);
        parcel.writeValue(this.iFrameWidth);
    }

    /**
     * Reads the ten values in the order they were written. If, for example, the metadata and
     * logoUrl reads traded places, both would still be Strings, so no exception would occur and
     * the values would silently swap.
     */
    Mvpd(Parcel parcel) {
        this.id = (String) parcel.readValue(null);
        this.displayName = (String) parcel.readValue(null);
        this.logoUrl = (String) parcel.readValue(null);
        this.foregroundLogout = (Boolean) parcel.readValue(null);
        this.metadata = (String) parcel.readValue(null);
        this.authPerAggregator = (Boolean) parcel.readValue(null);
        this.isProxy = (Boolean) parcel.readValue(null);
        this.iFrameRequired = (Boolean) parcel.readValue(null);
        this.iFrameHeight = (Integer) parcel.readValue(null);
        this.iFrameWidth = (Integer) parcel.readValue(null);
    }

    /**
     * Lets Android rebuild an Mvpd from a parcel and allocate typed arrays, whose slots start as
     * null.
     */
    public static final Creator<Mvpd> CREATOR = new Creator<Mvpd>() {
        @Override
        public Mvpd createFromParcel(Parcel parcel) {
            return new Mvpd(parcel);
        }

        @Override
        public Mvpd[] newArray(int i) {
            return new Mvpd[i];
        }
    };
}
