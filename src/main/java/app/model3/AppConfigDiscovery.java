/*
 * Carries the result of a configuration lookup: a list of available RegionEndpoints entries and
 * one recommended entry. Gson fills both from JSON, and they are exposed only through getters. The
 * object can be parceled: it writes recommended before available and reads them back in that
 * order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppConfigDiscovery implements Parcelable {
    @SerializedName("available")
    private List<RegionEndpoints> available = new ArrayList();
    @SerializedName("recommended")
    private RegionEndpoints recommended = null;

    public AppConfigDiscovery() {}

    public List<RegionEndpoints> getAvailable() {
        // Returns the stored list itself, so changes the caller makes to it change this object.
        return this.available;
    }

    public RegionEndpoints getRecommended() {
        return this.recommended;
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
        AppConfigDiscovery appConfigDiscovery = (AppConfigDiscovery) o;
        if (!(Objects.equals(this.recommended, appConfigDiscovery.recommended)
                && Objects.equals(this.available, appConfigDiscovery.available))) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields, in the same order, that equals compares.
        return Objects.hash(new Object[]{this.recommended, this.available});
    }

    @Override
    public String toString() {
        return "class BeinAppConfigDiscovery {\n    recommended: " + toIndentedString(this.recommended) + "\n    available: " + toIndentedString(this.available) + "\n}";
    }

    private String toIndentedString(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.recommended);
        // The list goes through writeValue's list encoding, which writes each element with its own
        // type tag.
        parcel.writeValue(this.available);
    }

    AppConfigDiscovery(Parcel parcel) {
        this.recommended = (RegionEndpoints) parcel.readValue(RegionEndpoints.class.getClassLoader());
        // The RegionEndpoints class loader lets readValue rebuild the list's elements; the result
        // is cast to the raw List type.
        this.available = (List) parcel.readValue(RegionEndpoints.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<AppConfigDiscovery> CREATOR = new Creator<AppConfigDiscovery>() {
        @Override
        public AppConfigDiscovery createFromParcel(Parcel parcel) {
            return new AppConfigDiscovery(parcel);
        }

        @Override
        public AppConfigDiscovery[] newArray(int i) {
            return new AppConfigDiscovery[i];
        }
    };
}
