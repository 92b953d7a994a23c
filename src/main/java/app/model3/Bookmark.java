/*
 * Pairs an item id with the time the bookmark was created, read from JSON by Gson and passed
 * between Android components as a Parcelable. Only the item id has a setter; the creation date
 * comes only from JSON or a parcel. Equality needs both the id and the date to match, so two
 * bookmarks of one item made at different times differ.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

import java.util.Objects;

/**
 * A bookmark of the profile: the item and when it was bookmarked.
 */
public class Bookmark implements Parcelable {
    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };
    @SerializedName("itemId")
    private String itemId = null;
    @SerializedName("creationDate")
    private DateTime creationDate = null;

    public Bookmark() {}

    public String getItemId() {
        return itemId;
    }

    public DateTime getCreationDate() {
        return creationDate;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Bookmark other = (Bookmark) o;
        return Objects.equals(this.itemId, other.itemId) && Objects.equals(this.creationDate, other.creationDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.itemId, this.creationDate);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.itemId);
        // writeValue handles the Joda DateTime as a Serializable value. The constructor passes
        // DateTime's class loader so that class can be found when the value is read back.
        out.writeValue(this.creationDate);
    }

    Bookmark(Parcel in) {
        this.itemId = (String) in.readValue(null);
        this.creationDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
    }
}
