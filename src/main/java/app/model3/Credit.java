/*
 * Models one credit entry: a name, a path, a role from the CreditRole enum and a character, mapped
 * from JSON by Gson and carried across Android components as a Parcelable. The four fields travel
 * through writeToParcel and the Parcel constructor in one fixed order, name, path, role,
 * character, and both sides must change together. Equality and hashing cover all four, so two
 * credits with the same name but different roles are distinct.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Defines a credit object.
 */

public class Credit implements Parcelable {

    /**
     * Role of the credit
     */
    public enum CreditRole {
        @SerializedName("actor")
        ACTOR("actor"),

        @SerializedName("associateproducer")
        ASSOCIATEPRODUCER("associateproducer"),

        @SerializedName("coactor")
        COACTOR("coactor"),

        @SerializedName("director")
        DIRECTOR("director"),

        @SerializedName("executiveproducer")
        EXECUTIVEPRODUCER("executiveproducer"),

        @SerializedName("filminglocation")
        FILMINGLOCATION("filminglocation"),

        @SerializedName("guest")
        GUEST("guest"),

        @SerializedName("narrator")
        NARRATOR("narrator"),

        @SerializedName("other")
        OTHER("other"),

        @SerializedName("presenter")
        PRESENTER("presenter"),

        @SerializedName("producer")
        PRODUCER("producer"),

        @SerializedName("productmanager")
        PRODUCTMANAGER("productmanager"),

        @SerializedName("thememusicby")
        THEMEMUSICBY("thememusicby"),

        @SerializedName("voice")
        VOICE("voice"),

        @SerializedName("writer")
        WRITER("writer");
        /**
         * Same text as the SerializedName and returned by toString, so printing DIRECTOR gives
         * "director".
         */
        private String value;

        CreditRole(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("name")
    private String name = null;

    @SerializedName("path")
    private String path = null;

    @SerializedName("role")
    private CreditRole role = null;

    @SerializedName("character")
    private String character = null;

    public Credit() {
    }

    /**
     * Returns "null" for a missing value and otherwise indents each following line by four spaces
     * so multi-line values nest under their label in toString.
     */
    private String format(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Gets character
     *
     * @return character
     **/


    public String getCharacter() {
        return character;
    }


    /**
     * Name associated with the credit
     *
     * @return name
     **/


    public String getName() {
        return name;
    }


    /**
     * Gets path
     *
     * @return path
     **/


    public String getPath() {
        return path;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Role of the credit
     *
     * @return role
     **/


    public CreditRole getRole() {
        return role;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Credit credit = (Credit) o;
        // Every field is compared with Objects.equals, which treats two nulls as equal, so two
        // credits with no fields set are equal.
        return
                Objects.equals(this.name, credit.name) &&
                        Objects.equals(this.path, credit.path) &&
                        Objects.equals(this.role, credit.role) &&
                        Objects.equals(this.character, credit.character);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path, role, character);
    }

    @Override
    public String toString() {
        return "class Credit {\n" +
                "    name: " + format(name) + "\n" +
                "    path: " + format(path) + "\n" +
                "    role: " + format(role) + "\n" +
                "    character: " + format(character) + "\n" +
                "}";
    }


    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(name);
        out.writeValue(path);
        out.writeValue(role);
        out.writeValue(character);
    }

    public static final Parcelable.Creator<Credit> CREATOR
            = new Parcelable.Creator<Credit>() {
        public Credit createFromParcel(Parcel in) {
            return new Credit(in);
        }

        public Credit[] newArray(int size) {
            return new Credit[size];
        }
    };

    Credit(Parcel in) {
        name = (String) in.readValue(null);
        path = (String) in.readValue(null);
        // The role is unparceled with the default class loader and cast back to CreditRole; it
        // must stay the third read to match writeToParcel.
        role = (CreditRole) in.readValue(null);
        character = (String) in.readValue(null);
    }
}
