/*
 * Describes one page of a paged result: next and previous as strings, the page number, page size
 * and total, plus nested PaginationAuth and PaginationOptions objects. Gson fills the object from
 * JSON, and setPage is its only setter. Equality, hashing, printing and parceling all walk the
 * same seven fields in the same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Pagination implements Parcelable {
    @SerializedName("authorization")
    private PaginationAuth authorization = null;
    @SerializedName("next")
    private String next = null;
    @SerializedName("options")
    private PaginationOptions options = null;
    /**
     * Declared as Integer rather than int, so a missing page stays null instead of 0; callers must
     * check for null before unboxing.
     */
    @SerializedName("page")
    private Integer page = null;
    @SerializedName("previous")
    private String previous = null;
    @SerializedName("size")
    private Integer size = null;
    @SerializedName("total")
    private Integer total = null;

    public Pagination() {}

    public String getNext() {
        return this.next;
    }

    public Integer getPage() {
        return this.page;
    }

    public Integer getSize() {
        return this.size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getTotal() {
        return this.total;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Pagination pagination = (Pagination) o;
        // The nested authorization and options objects compare through their own equals methods.
        if (!(Objects.equals(this.next, pagination.next)
                && Objects.equals(this.previous, pagination.previous)
                && Objects.equals(this.page, pagination.page)
                && Objects.equals(this.size, pagination.size)
                && Objects.equals(this.total, pagination.total)
                && Objects.equals(this.authorization, pagination.authorization)
                && Objects.equals(this.options, pagination.options))) {
            z = false;
        }
        return z;
    }

    public void setPage(Integer num) {
        this.page = num;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares; the nested objects contribute their
        // own hash codes.
        return Objects.hash(new Object[]{this.next, this.previous, this.page, this.size, this.total, this.authorization, this.options});
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and toIndentedString shifts their lines
        // four spaces to the right. For example, PaginationAuth's type line ends up indented by
        // eight spaces, and its closing brace by four.
        return "class Pagination {\n    next: " + toIndentedString(this.next) + "\n    previous: " + toIndentedString(this.previous) + "\n    page: " + toIndentedString(this.page) + "\n    size: " + toIndentedString(this.size) + "\n    total: " + toIndentedString(this.total) + "\n    authorization: " + toIndentedString(this.authorization) + "\n    options: " + toIndentedString(this.options) + "\n}";
    }

    private String toIndentedString(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.next);
        parcel.writeValue(this.previous);
        parcel.writeValue(this.page);
        parcel.writeValue(this.size);
        parcel.writeValue(this.total);
        // PaginationAuth is itself Parcelable, so writeValue stores its class name followed by its
        // own fields.
        parcel.writeValue(this.authorization);
        parcel.writeValue(this.options);
    }

    Pagination(Parcel parcel) {
        this.next = (String) parcel.readValue(null);
        this.previous = (String) parcel.readValue(null);
        this.page = (Integer) parcel.readValue(null);
        this.size = (Integer) parcel.readValue(null);
        this.total = (Integer) parcel.readValue(null);
        // The class loaders let readValue find the nested classes by the names written with them;
        // a null loader is enough for the boxed values read before them.
        this.authorization = (PaginationAuth) parcel.readValue(PaginationAuth.class.getClassLoader());
        this.options = (PaginationOptions) parcel.readValue(PaginationOptions.class.getClassLoader());
    }

    /**
     * Rebuilds a Pagination through the Parcel constructor; newArray allocates an array of nulls.
     */
    public static final Creator<Pagination> CREATOR = new Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel parcel) {
            return new Pagination(parcel);
        }

        @Override
        public Pagination[] newArray(int i) {
            return new Pagination[i];
        }
    };
}
