/*
 * Holds a single text value that Gson fills from the "context" key and that moves between Android
 * components as a Parcel; equality and hashing both rest on that one value.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One bullet line of a plan's design.
 */
public class DesignPlanEntry implements Parcelable {
    /**
     * Rebuilds entries through the package-private Parcel constructor; Android looks this field up
     * by name.
     */
    public static final Creator<DesignPlanEntry> CREATOR = new Creator<DesignPlanEntry>() {
        @Override
        public DesignPlanEntry createFromParcel(Parcel in) {
            return new DesignPlanEntry(in);
        }

        @Override
        public DesignPlanEntry[] newArray(int size) {
            return new DesignPlanEntry[size];
        }
    };
    @SerializedName("context")
    private String context = null;

    public DesignPlanEntry() {}

    public String getContext() {
        return context;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DesignPlanEntry other = (DesignPlanEntry) o;
        return Objects.equals(this.context, other.context);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.context);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeValue stores a type tag first, so a null context survives the trip and is read back
        // as null.
        out.writeValue(this.context);
    }

    DesignPlanEntry(Parcel in) {
        this.context = (String) in.readValue(null);
    }
}
