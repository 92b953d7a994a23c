/*
 * Holds one named theme colour, read from JSON by Gson and parcelable as three values written and
 * read back in the same order: a name, a value string and an optional opacity.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ThemeColor implements Parcelable {
    public static final Creator<ThemeColor> CREATOR = new Creator<ThemeColor>() {
        @Override
        public ThemeColor createFromParcel(Parcel in) {
            return new ThemeColor(in);
        }

        @Override
        public ThemeColor[] newArray(int size) {
            return new ThemeColor[size];
        }
    };
    @SerializedName("name")
    private String name = null;
    /**
     * Boxed and null when the JSON omits it, so callers must supply their own fallback before
     * using it as a float.
     */
    @SerializedName("opacity")
    private Float opacity = null;
    @SerializedName("value")
    private String value = null;

    public ThemeColor() {}

    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    public String getName() {
        return name;
    }

    public Float getOpacity() {
        return opacity;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ThemeColor themeColor = (ThemeColor) o;
        // Float.equals compares bit patterns, so an opacity of 0.0f does not equal -0.0f, while
        // NaN does equal NaN.
        return Objects.equals(this.name, themeColor.name) && Objects.equals(this.opacity, themeColor.opacity) && Objects.equals(this.value, themeColor.value);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal colours hash alike.
        return Objects.hash(this.name, this.opacity, this.value);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class ThemeColor {\n");

        stringBuilder.append("    name: ").append(formatValue(this.name)).append("\n");
        stringBuilder.append("    opacity: ").append(formatValue(this.opacity)).append("\n");
        stringBuilder.append("    value: ").append(formatValue(this.value)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Name, opacity and value are written in this order, which the parcel constructor repeats.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.name);
        out.writeValue(this.opacity);
        out.writeValue(this.value);
    }

    ThemeColor(Parcel in) {
        this.name = (String) in.readValue(null);
        // readValue returns a Float here because writeValue tagged the boxed opacity as a float.
        this.opacity = (Float) in.readValue(null);
        this.value = (String) in.readValue(null);
    }
}
