/*
 * Holds one kind of theme and its list of colours, which Gson fills from the "type" and "colors"
 * keys and which can travel between Android components in a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order, type first and then colours, and CREATOR sends unparceling
 * through that constructor. equals and hashCode both use the type and the list, and list equality
 * depends on order, so the same colours in a different order make unequal themes.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A set of colours for one use (background, text or custom), parsed by Gson and parcelable.
 */
public class Theme implements Parcelable {
    public enum ThemeType {
        @SerializedName("Background")
        BACKGROUND,
        @SerializedName("Text")
        TEXT,
        @SerializedName("Custom")
        CUSTOM
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
    @SerializedName("type")
    private ThemeType type = null;
    /**
     * Starts as an empty list, not null, and Gson keeps it when the key is absent because the
     * public no-argument constructor runs first.
     */
    @SerializedName("colors")
    private List<ThemeColor> colors = new ArrayList<>();

    public Theme() {}

    public ThemeType getType() {
        return type;
    }

    public List<ThemeColor> getColors() {
        return colors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Theme theme = (Theme) o;
        return Objects.equals(this.type, theme.type) && Objects.equals(this.colors, theme.colors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.colors);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags each value with its kind, so the enum and the list can be read back
        // without a class hint here.
        out.writeValue(this.type);
        out.writeValue(this.colors);
    }

    Theme(Parcel in) {
        this.type = (ThemeType) in.readValue(null);
        // readValue needs the ThemeColor class loader to rebuild the list's elements, and the cast
        // is unchecked.
        this.colors = (List<ThemeColor>) in.readValue(ThemeColor.class.getClassLoader());
    }
}
