/*
 * Carries a date pattern and a time pattern that Gson reads from JSON, with getters but no
 * setters. The pair moves between Android components as a Parcel and compares by both values.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The date and time patterns that content rows format their dates with.
 */
public class DisplayDateTimeFormat implements Parcelable {
    public static final Creator<DisplayDateTimeFormat> CREATOR = new Creator<DisplayDateTimeFormat>() {
        @Override
        public DisplayDateTimeFormat createFromParcel(Parcel in) {
            return new DisplayDateTimeFormat(in);
        }

        @Override
        public DisplayDateTimeFormat[] newArray(int size) {
            return new DisplayDateTimeFormat[size];
        }
    };
    @SerializedName("dateFormat")
    private String dateFormat = null;
    @SerializedName("timeFormat")
    private String timeFormat = null;

    public DisplayDateTimeFormat() {}

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DisplayDateTimeFormat other = (DisplayDateTimeFormat) o;
        // Two formats are equal only when both patterns match, with null matching only null;
        // hashCode uses the same two fields.
        return Objects.equals(this.dateFormat, other.dateFormat) && Objects.equals(this.timeFormat, other.timeFormat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.dateFormat, this.timeFormat);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Date goes first, then time, and the Parcel constructor reads them in that order.
        // Swapping the order on one side swaps the two patterns without any error, since both are
        // Strings.
        out.writeValue(this.dateFormat);
        out.writeValue(this.timeFormat);
    }

    DisplayDateTimeFormat(Parcel in) {
        this.dateFormat = (String) in.readValue(null);
        this.timeFormat = (String) in.readValue(null);
    }
}
