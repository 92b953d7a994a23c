/*
 * Holds a language's code, title and label, which Gson fills from the matching JSON keys and which
 * are read back through getters only. Instances pass between Android components as a Parcel and
 * are equal when all three values match.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A language the app offers: its code, title and optional label, parsed by Gson and parcelable.
 */
public class Language implements Parcelable {
    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
    @SerializedName("code")
    private String code = null;
    @SerializedName("title")
    private String title = null;
    @SerializedName("label")
    private String label = null;

    public Language() {}

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Language language = (Language) o;
        // All three fields count, so two entries that share a code but differ in title or label
        // are not equal.
        return Objects.equals(this.code, language.code) && Objects.equals(this.title, language.title) && Objects.equals(this.label, language.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.code, this.title, this.label);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The values go out as code, title, then label, and the Parcel constructor must read them
        // in that order. Otherwise the strings land in the wrong fields without any error, since
        // all three are Strings.
        out.writeValue(this.code);
        out.writeValue(this.title);
        out.writeValue(this.label);
    }

    Language(Parcel in) {
        this.code = (String) in.readValue(null);
        this.title = (String) in.readValue(null);
        this.label = (String) in.readValue(null);
    }
}
