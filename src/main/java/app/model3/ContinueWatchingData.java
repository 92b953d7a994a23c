/*
 * Wraps one ContinueWatchingListData, which Gson reads from the JSON key "ContinueWatching". The
 * class passes between Android components as a Parcelable, writing and reading that single value.
 * Equality and hashing depend only on the wrapped object.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * List data of an item list: the continue-watching expansions of its items.
 */
public class ContinueWatchingData implements Parcelable {
    public static final Creator<ContinueWatchingData> CREATOR = new Creator<ContinueWatchingData>() {
        @Override
        public ContinueWatchingData createFromParcel(Parcel in) {
            return new ContinueWatchingData(in);
        }

        @Override
        public ContinueWatchingData[] newArray(int size) {
            return new ContinueWatchingData[size];
        }
    };
    /**
     * The key is capitalized, unlike the field name, so this annotation, not the field name,
     * decides which JSON key is read.
     */
    @SerializedName("ContinueWatching")
    private ContinueWatchingListData continueWatching = null;

    public ContinueWatchingData() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ContinueWatchingData other = (ContinueWatchingData) o;
        return Objects.equals(this.continueWatching, other.continueWatching);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.continueWatching);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.continueWatching);
    }

    ContinueWatchingData(Parcel in) {
        // Passes ContinueWatchingListData's class loader so readValue can recreate that class from
        // the parcel.
        this.continueWatching = (ContinueWatchingListData) in.readValue(ContinueWatchingListData.class.getClassLoader());
    }
}
