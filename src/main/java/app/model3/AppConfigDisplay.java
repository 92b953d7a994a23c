/*
 * Holds the display part of the app configuration: a list of themes, a list of device categories
 * and a date-time format, filled from the JSON keys named in the annotations. The same three
 * values travel between Android components in a Parcel. They are written and read back in one
 * fixed order, and equality and hashing compare all three.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppConfigDisplay implements Parcelable {
    /**
     * Starts as an empty list, so it stays non-null when the JSON has no such key. A list read
     * back from a Parcel replaces it.
     */
    @SerializedName("themes")
    private List<Theme> themes = new ArrayList<Theme>();

    @SerializedName("deviceCategories")
    private List<DeviceCategory> deviceCategories = new ArrayList<DeviceCategory>();

    @SerializedName("dateTimeFormat")
    private DisplayDateTimeFormat dateTimeFormat = null;

    /**
     * Indents every line after the first by four spaces, so a nested multi-line toString lines up
     * under its label. For example "a\nb" becomes "a\n    b", and null prints as "null".
     */
    private static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public List<DeviceCategory> getDeviceCategories() {
        return deviceCategories;
    }

    public DisplayDateTimeFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is compared rather than instanceof, so a subclass instance never equals this
        // class. Objects.equals lets any field be null.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AppConfigDisplay other = (AppConfigDisplay) o;
        return Objects.equals(this.themes, other.themes) &&
                Objects.equals(this.deviceCategories, other.deviceCategories) &&
                Objects.equals(this.dateTimeFormat, other.dateTimeFormat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(themes, deviceCategories, dateTimeFormat);
    }

    @Override
    public String toString() {
        return "class BeinAppConfigDisplay {\n" +
                "    themes: " + toIndentedString(themes) + "\n" +
                "    deviceCategories: " + toIndentedString(deviceCategories) + "\n" +
                "}";
    }

    // Parcelling part
    public AppConfigDisplay() {
    }

    /**
     * Parcel values carry no field names, so this order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(themes);
        dest.writeValue(deviceCategories);
        dest.writeValue(dateTimeFormat);
    }

    AppConfigDisplay(Parcel in) {
        // The class loader passed lets readValue resolve the element class of the list.
        this.themes = (List<Theme>) in.readValue(Theme.class.getClassLoader());
        this.deviceCategories = (List<DeviceCategory>) in.readValue(DeviceCategory.class.getClassLoader());
        this.dateTimeFormat = (DisplayDateTimeFormat) in.readValue(DisplayDateTimeFormat.class.getClassLoader());
    }

    /**
     * Android looks up this static field to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AppConfigDisplay> CREATOR = new Parcelable.Creator<AppConfigDisplay>() {
        @Override
        public AppConfigDisplay createFromParcel(Parcel source) {
            return new AppConfigDisplay(source);
        }

        @Override
        public AppConfigDisplay[] newArray(int size) {
            return new AppConfigDisplay[size];
        }
    };
}
