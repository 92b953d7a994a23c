/*
 * Collects download actions into a list, one per addBatch call, for Gson to write under the
 * "items" key. The request can also be passed as a Parcel and compares by the list contents in
 * order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Body of the request that records download actions (download, delete) for a batch of items.
 */
public class ItemsDownloadRequest implements Parcelable {
    public static final Creator<ItemsDownloadRequest> CREATOR = new Creator<ItemsDownloadRequest>() {
        @Override
        public ItemsDownloadRequest createFromParcel(Parcel in) {
            return new ItemsDownloadRequest(in);
        }

        @Override
        public ItemsDownloadRequest[] newArray(int size) {
            return new ItemsDownloadRequest[size];
        }
    };
    @SerializedName("items")
    private List<ItemDownloadAction> items = new ArrayList<>();

    public ItemsDownloadRequest() {}


    /**
     * Appends in call order. A List keeps duplicates, and a null action is stored as is.
     */
    public void addBatch(ItemDownloadAction action) {
        items.add(action);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ItemsDownloadRequest other = (ItemsDownloadRequest) o;
        return Objects.equals(this.items, other.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.items);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.items);
    }

    ItemsDownloadRequest(Parcel in) {
        // Unchecked cast: elements come back as whatever type was written. They are loaded with
        // the ItemDownloadAction class loader.
        this.items = (List<ItemDownloadAction>) in.readValue(ItemDownloadAction.class.getClassLoader());
    }
}
