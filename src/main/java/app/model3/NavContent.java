/*
 * Holds the image type and item list of a navigation entry. Gson fills it from the annotated JSON
 * keys, and Android components pass it around as a Parcelable whose write and read steps mirror
 * each other.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The content shown for a navigation entry: the image type of its tiles and the list it shows.
 */
public class NavContent implements Parcelable {
    /**
     * Android finds this field by name to rebuild instances from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<NavContent> CREATOR = new Creator<NavContent>() {
        @Override
        public NavContent createFromParcel(Parcel in) {
            return new NavContent(in);
        }

        @Override
        public NavContent[] newArray(int size) {
            return new NavContent[size];
        }
    };
    @SerializedName("imageType")
    private String imageType = null;
    @SerializedName("list")
    private ItemList list = null;

    public NavContent() {}

    public String getImageType() {
        return imageType;
    }

    public ItemList getList() {
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes are compared directly instead of with instanceof, so a subclass instance is
        // never equal to a NavContent.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NavContent other = (NavContent) o;
        return Objects.equals(this.imageType, other.imageType) && Objects.equals(this.list, other.list);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.imageType, this.list);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.imageType);
        out.writeValue(this.list);
    }

    NavContent(Parcel in) {
        this.imageType = (String) in.readValue(null);
        // Reads in the order writeToParcel wrote: imageType first, then list.
        this.list = (ItemList) in.readValue(ItemList.class.getClassLoader());
    }
}
