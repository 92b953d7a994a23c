/*
 * Models a titled list of items read from JSON, carrying the list's text, its item types, a page
 * of ItemSummary entries, images, paging, themes and list data. After Gson builds it, setPaging,
 * setPath, setItems, setSize and addItem let callers change the paging and contents in place. It
 * travels as a Parcelable, and writeToParcel and the Parcel constructor must handle the fifteen
 * fields in the same order. equals, hashCode and toString also cover all fifteen.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class ItemList implements Parcelable {

    /**
     * The JSON key "id" is stored in the field itemId, and toString prints it under the label id.
     */
    @SerializedName("id")
    private String itemId = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("shortDescription")
    private String shortDescription = null;

    @SerializedName("tagline")
    private String tagline = null;

    @SerializedName("path")
    private String path = null;

    /**
     * Item types
     */
    @SuppressWarnings("unused")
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

        @NonNull
        @Override
        public String toString() {
            // String.valueOf turns a null value into the text "null" instead of throwing.
            return String.valueOf(value);
        }

    }


    /**
     * Collection fields start out empty, so a newly built instance gives usable collections. An
     * explicit JSON null or a null passed to a setter can still make them null.
     */
    @SerializedName("itemTypes")
    private List<ItemType> itemTypes = new ArrayList<>();

    @SerializedName("size")
    private Integer size = null;

    @SerializedName("items")
    private List<ItemSummary> items = new ArrayList<>();

    @SerializedName("images")
    private Map<String, String> images = new HashMap<>();

    @SerializedName("parameter")
    private String parameter = null;

    @SerializedName("paging")
    private Pagination paging = null;

    /**
     * Declared as Object, so Gson fills it with its generic maps, lists or primitives.
     * writeToParcel works only if that runtime type is one Parcel.writeValue supports.
     */
    @SerializedName("customFields")
    private Object customFields = null;

    @SerializedName("themes")
    private List<Theme> themes = new ArrayList<>();

    @SerializedName("listData")
    private ContinueWatchingData listData = null;

    public ItemList() { }

    /**
     * Id of the item list.
     * 
     * @return itemId
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * Title of the item list
     * 
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Description of the item list.
     * 
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Tagline for the list.
     * 
     * @return tagline
     */
    public String getTagline() {
        return tagline;
    }

    /**
     * Path of the item list.
     * 
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Types of the items in the list.
     * 
     * @return itemTypes
     */
    public List<ItemType> getItemTypes() {
        return itemTypes;
    }

    /**
     * Size of the item list.
     * 
     * @return size
     */
    public Integer getSize() {
        return size;
    }

    /**
     * List of the actual contained items.
     * 
     * @return items
     */
    public List<ItemSummary> getItems() {
        // Returns the live list, so changes made through it alter this object's equals and
        // hashCode.
        return items;
    }

    /**
     * Get the list of Images
     * @return images
     */
    public Map<String, String> getImages() {
        return images;
    }

    /**
     * Gets parameter
     * 
     * @return parameter
     */
    public String getParameter() {
        return parameter;
    }

    /**
     * Paging of the item list.
     * 
     * @return paging
     */
    public Pagination getPaging() {
        return paging;
    }

    /**
     * Custom fields of the item list.
     * 
     * @return customFields
     */
    public Object getCustomFields() {
        return customFields;
    }

    /**
     * Get the themes for the collection.
     * 
     * @return themes
     */
    public List<Theme> getThemes() {
        return themes;
    }

    /**
     * Get the list data
     * 
     * @return listData
     */
    public ContinueWatchingData getListData() {
        return listData;
    }

    // set
    public void setPaging(Pagination p ) {
        // The setters store the reference exactly as given, with no copy and no null check.
        paging = p;
    }
    public void setPath(String p) {
        path = p;
    }
    public void setItems(List<ItemSummary> it) {
        // The caller's list becomes this object's list, so later changes on either side show up on
        // the other, and addItem writes into it.
        items = it;
    }
    public void setSize(Integer i) {
        size = i;
    }
    public ItemList addItem(ItemSummary item) {
        // Requires items to be non-null and modifiable, or add throws. Returns this so calls can
        // be chained, as in list.addItem(a).addItem(b).
        this.items.add(item);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemList itemList = (ItemList) o;
        // Lists are compared element by element in order, while images is compared as a map
        // regardless of order. shortDescription counts here even though it has no getter.
        return (Objects.equals(itemId, itemList.itemId) &&
                Objects.equals(title, itemList.title) &&
                Objects.equals(description, itemList.description) &&
                Objects.equals(shortDescription, itemList.shortDescription) &&
                Objects.equals(tagline, itemList.tagline) &&
                Objects.equals(path, itemList.path) &&
                Objects.equals(itemTypes, itemList.itemTypes) &&
                Objects.equals(size, itemList.size) &&
                Objects.equals(items, itemList.items) &&
                Objects.equals(images, itemList.images) &&
                Objects.equals(parameter, itemList.parameter) &&
                Objects.equals(paging, itemList.paging) &&
                Objects.equals(customFields, itemList.customFields) &&
                Objects.equals(themes, itemList.themes) &&
                Objects.equals(listData, itemList.listData));
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same fields as equals keeps the hash contract. It changes whenever
        // a contained list or map changes.
        return Objects.hash(itemId, title, description, shortDescription, tagline, path, itemTypes, size, items, images, parameter, paging, customFields, themes, listData);
    }

    @NonNull
    @Override
    public String toString()  {
        // Fields appear in declaration order, with nested objects and collections printed through
        // their own toString.
        return "class ItemList {\n" +
                "    id: " + formatField(itemId) + "\n" +
                "    title: " + formatField(title) + "\n" +
                "    description: " + formatField(description) + "\n" +
                "    shortDescription: " + formatField(shortDescription) + "\n" +
                "    tagline: " + formatField(tagline) + "\n" +
                "    path: " + formatField(path) + "\n" +
                "    itemTypes: " + formatField(itemTypes) + "\n" +
                "    size: " + formatField(size) + "\n" +
                "    items: " + formatField(items) + "\n" +
                "    images: " + formatField(images) + "\n" +
                "    parameter: " + formatField(parameter) + "\n" +
                "    paging: " + formatField(paging) + "\n" +
                "    customFields: " + formatField(customFields) + "\n" +
                "    themes: " + formatField(themes) + "\n" +
                "    listData: " + formatField(listData) + "\n" +
                "}";
    }

    private String formatField(Object o) {
        if (o == null) {
            return "null";
        }
        // Re-indents multi-line output from nested values. For example, an items list whose
        // elements print over several lines keeps each of those lines four spaces deeper.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes collections and nested objects through writeValue, which tags each value with its
        // type. The order here must match the reads in the Parcel constructor.
        dest.writeValue(itemId);
        dest.writeValue(title);
        dest.writeValue(description);
        dest.writeValue(shortDescription);
        dest.writeValue(tagline);
        dest.writeValue(path);
        dest.writeValue(itemTypes);
        dest.writeValue(size);
        dest.writeValue(items);
        dest.writeValue(images);
        dest.writeValue(parameter);
        dest.writeValue(paging);
        dest.writeValue(customFields);
        dest.writeValue(themes);
        dest.writeValue(listData);
    }

    ItemList(Parcel in) {
        itemId = (String) in.readValue(null);
        title = (String) in.readValue(null);
        description = (String) in.readValue(null);
        shortDescription = (String) in.readValue(null);
        tagline = (String) in.readValue(null);
        path = (String) in.readValue(null);
        // Parcel.readValue returns a list as an ArrayList. The cast is unchecked, so element types
        // are not verified while reading.
        itemTypes = (List<ItemType>) in.readValue(null);
        size = (Integer) in.readValue(null);
        // Passes ItemSummary's class loader so the element classes can be resolved while the list
        // is rebuilt. Theme and the other nested types get their own loaders below for the same
        // reason.
        items = (List<ItemSummary>) in.readValue(ItemSummary.class.getClassLoader());
        // A map comes back from readValue as a HashMap.
        images = (Map<String, String>) in.readValue(null);
        parameter = (String) in.readValue(null);
        paging = (Pagination) in.readValue(Pagination.class.getClassLoader());
        // Returned uncast, since the field accepts any type that Parcel wrote.
        customFields = in.readValue(null);
        themes = (List<Theme>) in.readValue(Theme.class.getClassLoader());
        listData = (ContinueWatchingData) in.readValue(ContinueWatchingData.class.getClassLoader());
    }

    /**
     * Android finds this field by its name CREATOR to rebuild ItemList instances from a Parcel.
     */
    public static final Creator<ItemList> CREATOR = new Creator<ItemList>() {
        @Override
        public ItemList createFromParcel(Parcel in) {
            return new ItemList(in);
        }

        @Override
        public ItemList[] newArray(int size) {
            return new ItemList[size];
        }
    };
}
