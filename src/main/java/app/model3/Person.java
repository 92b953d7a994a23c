/*
 * Models a person as a name and a path string, both exposed only through getters. Gson fills the
 * fields from JSON, and the Parcelable methods copy them between components, writing and reading
 * name before path.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Properties of a person
 */
public class Person implements Parcelable {
    /**
     * The framework uses this static field to rebuild a Person from a parcel.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
    @SerializedName("name")
    private String name = null;
    @SerializedName("path")
    private String path = null;

    public Person() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatField(Object o) {
        // A null field prints as the word null; multi-line text is indented after each newline.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Returns null when the JSON omitted the key.
     */
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // getClass rather than instanceof, so a subclass instance never equals a Person.
        if (o == null || getClass() != o.getClass())
            return false;
        Person person = (Person) o;
        return Objects.equals(this.name, person.name) &&
                Objects.equals(this.path, person.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Person {\n");

        sb.append("    name: ").append(formatField(name)).append("\n");
        sb.append("    path: ").append(formatField(path)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Both fields are strings, so changing the write order without changing the read order
        // would raise no error and would silently swap name and path.
        out.writeValue(name);
        out.writeValue(path);
    }

    Person(Parcel in) {
        name = (String) in.readValue(null);
        path = (String) in.readValue(null);
    }

}
