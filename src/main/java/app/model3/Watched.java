/*
 * Records watch progress for one item: its id, a position, first and last watched dates and a
 * fully-watched flag, read from JSON through Gson and moved between Android components as a
 * Parcelable. Among these fields only itemId also has a setter. writeToParcel and the Parcel
 * constructor share one field order, and equals, hashCode and toString all use the same five
 * fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class Watched implements Parcelable {

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("position")
    private Integer position = null;

    @SerializedName("firstWatchedDate")
    private DateTime firstWatchedDate = null;

    @SerializedName("lastWatchedDate")
    private DateTime lastWatchedDate = null;

    @SerializedName("isFullyWatched")
    private Boolean isFullyWatched = false;

    public Watched() {
    }

    /**
     * Returns "null" for a missing value and otherwise indents each following line by four spaces,
     * keeping multi-line dates or values nested in toString.
     */
    private String format(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Whether the item is fully watched. Defaults to false
     *
     * @return isFullyWatched
     **/


    public Boolean getIsFullyWatched() {
        return isFullyWatched;
    }


    /**
     * Gets itemId
     *
     * @return itemId
     **/


    public String getItemId() {
        return itemId;
    }


    /**
     * Gets position
     *
     * @return position
     **/


    public Integer getPosition() {
        return position;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * itemId is the only field that can change after construction; it takes part in equals and
     * hashCode, so changing it while the object sits in a HashSet or serves as a HashMap key makes
     * it unfindable there.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Watched watched = (Watched) o;
        return
                Objects.equals(this.itemId, watched.itemId) &&
                        Objects.equals(this.position, watched.position) &&
                        Objects.equals(this.firstWatchedDate, watched.firstWatchedDate) &&
                        Objects.equals(this.lastWatchedDate, watched.lastWatchedDate) &&
                        Objects.equals(this.isFullyWatched, watched.isFullyWatched);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, position, firstWatchedDate, lastWatchedDate, isFullyWatched);
    }

    @Override
    public String toString() {
        return "class Watched {\n" +
                "    itemId: " + format(itemId) + "\n" +
                "    position: " + format(position) + "\n" +
                "    firstWatchedDate: " + format(firstWatchedDate) + "\n" +
                "    lastWatchedDate: " + format(lastWatchedDate) + "\n" +
                "    isFullyWatched: " + format(isFullyWatched) + "\n" +
                "}";
    }


    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(itemId);
        out.writeValue(position);
        out.writeValue(firstWatchedDate);
        out.writeValue(lastWatchedDate);
        out.writeValue(isFullyWatched);
    }

    public static final Parcelable.Creator<Watched> CREATOR
            = new Parcelable.Creator<Watched>() {
        public Watched createFromParcel(Parcel in) {
            return new Watched(in);
        }

        public Watched[] newArray(int size) {
            return new Watched[size];
        }
    };

    Watched(Parcel in) {
        itemId = (String) in.readValue(null);
        position = (Integer) in.readValue(null);
        firstWatchedDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
        lastWatchedDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
        // Read with the default loader and cast back to Boolean as the fifth value, matching the
        // order used in writeToParcel.
        isFullyWatched = (Boolean) in.readValue(null);
    }
}
