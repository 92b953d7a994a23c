/*
 * Holds how a plan is presented: a list of entries and an images value, both read from JSON by
 * Gson. The class passes between Android components as a Parcelable. The Parcel constructor reads
 * entries and then images, in the order writeToParcel writes them, and equality compares both.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * How a subscription plan is presented: its bullet entries and its images.
 */
public class DesignPlan implements Parcelable {
    public static final Creator<DesignPlan> CREATOR = new Creator<DesignPlan>() {
        @Override
        public DesignPlan createFromParcel(Parcel in) {
            return new DesignPlan(in);
        }

        @Override
        public DesignPlan[] newArray(int size) {
            return new DesignPlan[size];
        }
    };
    @SerializedName("entries")
    private List<DesignPlanEntry> entries = new ArrayList<>();
    @SerializedName("images")
    private Object images = null;

    public DesignPlan() {}

    public List<DesignPlanEntry> getEntries() {
        return entries;
    }

    public Object getImages() {
        return images;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DesignPlan other = (DesignPlan) o;
        return Objects.equals(this.entries, other.entries) && Objects.equals(this.images, other.images);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.entries, this.images);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.entries);
        out.writeValue(this.images);
    }

    DesignPlan(Parcel in) {
        this.entries = (List<DesignPlanEntry>) in.readValue(DesignPlanEntry.class.getClassLoader());
        // Read with a null class loader, unlike entries, which passes DesignPlanEntry's loader so
        // those elements can be recreated.
        this.images = (Object) in.readValue(null);
    }
}
