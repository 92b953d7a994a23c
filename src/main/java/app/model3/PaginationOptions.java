/*
 * Carries the options for a paged listing request: page size, sort direction, sort field, a
 * maximum rating, an item type and a completed flag. Three nested enums map lowercase or
 * hyphenated wire strings such as "release-year" to constants, and they print those same strings.
 * The options move between components in a Parcel in one fixed field order. Equality, hashing and
 * text output each cover all six fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PaginationOptions implements Parcelable {
    /**
     * Boxed so an absent page size stays null rather than becoming 0.
     */
    @SerializedName("pageSize")
    private Integer pageSize = null;

    @SerializedName("order")
    private SortDirection order = null;

    @SerializedName("orderBy")
    private SortField orderBy = null;

    /**
     * Kept as free text rather than an enum, so any rating string from the JSON is accepted as is.
     */
    @SerializedName("maxRating")
    private String maxRating = null;

    @SerializedName("itemType")
    private ItemType itemType = null;

    @SerializedName("completed")
    private Boolean completed = null;

    /**
     * Indents continuation lines by four spaces for nested output. For example "x\ny" becomes "x\n
     * y", and null yields "null".
     */
    private static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * The annotation strings are what JSON uses. toString returns the same text, so ASC prints
     * "asc".
     */
    public enum SortDirection {
        @SerializedName("asc")
        ASC("asc"),

        @SerializedName("desc")
        DESC("desc");

        private String value;

        SortDirection(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Wire strings contain hyphens that Java names cannot, hence A_Z for "a-z" and DATE_ADDED for
     * "date-added"; value keeps the exact text.
     */
    public enum SortField {
        @SerializedName("a-z")
        A_Z("a-z"),

        @SerializedName("release-year")
        RELEASE_YEAR("release-year"),

        @SerializedName("date-added")
        DATE_ADDED("date-added");

        private String value;

        SortField(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Nine item kinds. The value string and the annotation must stay identical for JSON and
     * toString to agree, as with CUSTOMASSET and "customAsset".
     */
    public enum ItemType {
        @SerializedName("movie")
        MOVIE("movie"),

        @SerializedName("show")
        SHOW("show"),

        @SerializedName("season")
        SEASON("season"),

        @SerializedName("episode")
        EPISODE("episode"),

        @SerializedName("program")
        PROGRAM("program"),

        @SerializedName("link")
        LINK("link"),

        @SerializedName("trailer")
        TRAILER("trailer"),

        @SerializedName("channel")
        CHANNEL("channel"),

        @SerializedName("customAsset")
        CUSTOMASSET("customAsset");

        private String value;

        ItemType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two options are equal only when they are the same class and all six fields match, with null
     * equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PaginationOptions other = (PaginationOptions) o;
        return Objects.equals(this.pageSize, other.pageSize) &&
                Objects.equals(this.order, other.order) &&
                Objects.equals(this.orderBy, other.orderBy) &&
                Objects.equals(this.maxRating, other.maxRating) &&
                Objects.equals(this.itemType, other.itemType) &&
                Objects.equals(this.completed, other.completed);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, keeping the equals and hashCode contract.
        return Objects.hash(pageSize, order, orderBy, maxRating, itemType, completed);
    }

    @Override
    public String toString() {
        return "class PaginationOptions {\n" +
                "    pageSize: " + toIndentedString(pageSize) + "\n" +
                "    order: " + toIndentedString(order) + "\n" +
                "    orderBy: " + toIndentedString(orderBy) + "\n" +
                "    maxRating: " + toIndentedString(maxRating) + "\n" +
                "    itemType: " + toIndentedString(itemType) + "\n" +
                "    completed: " + toIndentedString(completed) + "\n" +
                "}";
    }

    // Parcelling part
    public PaginationOptions() {
    }

    /**
     * Values are tagged by type, not by name, so this sequence is the format. Adding a field means
     * appending it here and reading it at the same spot below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pageSize);
        dest.writeValue(order);
        dest.writeValue(orderBy);
        dest.writeValue(maxRating);
        dest.writeValue(itemType);
        dest.writeValue(completed);
    }

    PaginationOptions(Parcel in) {
        // Each read casts the next tagged value. The sequence mirrors writeToParcel; any mismatch
        // gives a ClassCastException or shifted fields.
        this.pageSize = (Integer) in.readValue(null);
        this.order = (SortDirection) in.readValue(null);
        this.orderBy = (SortField) in.readValue(null);
        this.maxRating = (String) in.readValue(null);
        this.itemType = (ItemType) in.readValue(null);
        this.completed = (Boolean) in.readValue(null);
    }

    /**
     * Android finds this static field by reflection to restore instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PaginationOptions> CREATOR = new Parcelable.Creator<PaginationOptions>() {
        @Override
        public PaginationOptions createFromParcel(Parcel source) {
            return new PaginationOptions(source);
        }

        @Override
        public PaginationOptions[] newArray(int size) {
            return new PaginationOptions[size];
        }
    };
}
