/*
 * Models an action on an item: an item id plus an action type whose only defined value is DELETE.
 * Gson maps it to JSON, and it is passed between Android components as a Parcelable. Callers build
 * it with chained setters. The parcel writer and reader handle itemId first and action second.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ItemDownloadAction implements Parcelable {
    /**
     * The framework looks up this static field to rebuild instances. newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<ItemDownloadAction> CREATOR = new Parcelable.Creator<ItemDownloadAction>() {
        public ItemDownloadAction createFromParcel(Parcel in) {
            return new ItemDownloadAction(in);
        }

        public ItemDownloadAction[] newArray(int size) {
            return new ItemDownloadAction[size];
        }
    };
    @SerializedName("itemId")
    private String itemId = null;
    @SerializedName("action")
    private DownloadActionType action = null;

    public ItemDownloadAction() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatField(Object o) {
        // A null field prints as the word null. Multi-line values get four spaces after each
        // newline.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Returns this for chaining, e.g. new
     * ItemDownloadAction().setItemId(id).setAction(DownloadActionType.DELETE).
     */
    public ItemDownloadAction setAction(DownloadActionType action) {
        this.action = action;
        return this;
    }

    public ItemDownloadAction setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ItemDownloadAction itemDownloadAction = (ItemDownloadAction) o;
        // Enum constants are singletons, so comparing actions with Objects.equals amounts to an
        // identity check that also tolerates null.
        return Objects.equals(this.itemId, itemDownloadAction.itemId) &&
                Objects.equals(this.action, itemDownloadAction.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, action);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ItemDownloadAction {\n");

        sb.append("    itemId: ").append(formatField(itemId)).append("\n");
        sb.append("    action: ").append(formatField(action)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // itemId first, then action; the Parcel constructor reads them back in this order.
        out.writeValue(itemId);
        out.writeValue(action);
    }

    ItemDownloadAction(Parcel in) {
        itemId = (String) in.readValue(null);
        // A parcel written in any other order would make one of these casts throw
        // ClassCastException.
        action = (DownloadActionType) in.readValue(null);
    }

    /**
     * Kinds of download action.
     */
    public enum DownloadActionType {
        @SerializedName("delete")
        DELETE("delete");

        private String value;

        DownloadActionType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

}
