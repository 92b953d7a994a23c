/*
 * Holds two optional day counts for a viewing window, filled by Gson from JSON keys of the same
 * names or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor must write and
 * read the fields in the same order, since Parcel values carry no names. equals, hashCode and
 * toString all cover both fields, so two instances with the same counts, including both null,
 * compare equal.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppConfigLinear implements Parcelable {

    @SerializedName("viewingWindowDaysAfter")
    private Integer viewingWindowDaysAfter = null;

    @SerializedName("viewingWindowDaysBefore")
    private Integer viewingWindowDaysBefore = null;

    public AppConfigLinear() {
    }

    /**
     * Returns "null" for a missing value and otherwise indents every line after the first by four
     * spaces, so nested multi-line output lines up under its field label in toString.
     */
    private String format(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Gets viewingWindowDaysAfter
     *
     * @return viewingWindowDaysAfter
     **/


    public Integer getViewingWindowDaysAfter() {
        return viewingWindowDaysAfter;
    }


    /**
     * Gets viewingWindowDaysBefore
     *
     * @return viewingWindowDaysBefore
     **/


    public Integer getViewingWindowDaysBefore() {
        return viewingWindowDaysBefore;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an AppConfigLinear.
        if (o == null || getClass() != o.getClass()) return false;
        AppConfigLinear appConfigLinear = (AppConfigLinear) o;
        return
                Objects.equals(this.viewingWindowDaysAfter, appConfigLinear.viewingWindowDaysAfter) &&
                        Objects.equals(this.viewingWindowDaysBefore, appConfigLinear.viewingWindowDaysBefore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(viewingWindowDaysAfter, viewingWindowDaysBefore);
    }

    @Override
    public String toString() {
        return "class AppConfigLinear {\n" +
                "    viewingWindowDaysAfter: " + format(viewingWindowDaysAfter) + "\n" +
                "    viewingWindowDaysBefore: " + format(viewingWindowDaysBefore) + "\n" +
                "}";
    }


    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(viewingWindowDaysAfter);
        out.writeValue(viewingWindowDaysBefore);
    }

    public static final Parcelable.Creator<AppConfigLinear> CREATOR
            = new Parcelable.Creator<AppConfigLinear>() {
        public AppConfigLinear createFromParcel(Parcel in) {
            return new AppConfigLinear(in);
        }

        public AppConfigLinear[] newArray(int size) {
            return new AppConfigLinear[size];
        }
    };

    AppConfigLinear(Parcel in) {
        viewingWindowDaysAfter = (Integer) in.readValue(null);
        viewingWindowDaysBefore = (Integer) in.readValue(null);
    }
}
