/*
 * Describes one page: its route fields, a template, an optional item detail and item list, and a
 * list of entries. Gson fills the fields from the JSON keys in the annotations. setItem, setList
 * and setEntries let callers replace the item, list and entries after loading. Android components
 * pass the page as a Parcelable: writeToParcel writes the nine fields in a fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A page of the app: its route fields, its template, the item or list it is about and its rows.
 */
public class Page implements Parcelable {
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
    @SerializedName("id")
    private String id = null;
    @SerializedName("path")
    private String path = null;
    @SerializedName("title")
    private String title = null;
    @SerializedName("key")
    private String key = null;
    @SerializedName("template")
    private String template = null;
    @SerializedName("isStatic")
    private Boolean isStatic = null;
    @SerializedName("item")
    private ItemDetail item = null;
    @SerializedName("list")
    private ItemList list = null;
    /**
     * Starts as an empty list, so a page built with the constructor has no rows rather than null.
     * Gson replaces it when the JSON has an entries key, and an explicit JSON null leaves it null.
     */
    @SerializedName("entries")
    private List<PageEntry> entries = new ArrayList<>();

    public Page() {}

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getTemplate() {
        return template;
    }

    public Boolean getIsStatic() {
        return isStatic;
    }

    public ItemDetail getItem() {
        return item;
    }

    public ItemList getList() {
        return list;
    }

    /**
     * Returns the list this page holds, not a copy, so changes made through it change this page
     * and its equals and hashCode results.
     */
    public List<PageEntry> getEntries() {
        return entries;
    }

    public void setItem(ItemDetail item) {
        this.item = item;
    }

    public void setList(ItemList list) {
        this.list = list;
    }

    public void setEntries(List<PageEntry> entries) {
        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Page other = (Page) o;
        // Entries are compared with List.equals, so two pages with the same rows in a different
        // order are not equal.
        return Objects.equals(this.id, other.id) && Objects.equals(this.path, other.path) && Objects.equals(this.title, other.title) && Objects.equals(this.key, other.key) && Objects.equals(this.template, other.template) && Objects.equals(this.isStatic, other.isStatic) && Objects.equals(this.item, other.item) && Objects.equals(this.list, other.list) && Objects.equals(this.entries, other.entries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.path, this.title, this.key, this.template, this.isStatic, this.item, this.list, this.entries);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.id);
        out.writeValue(this.path);
        out.writeValue(this.title);
        out.writeValue(this.key);
        out.writeValue(this.template);
        out.writeValue(this.isStatic);
        out.writeValue(this.item);
        out.writeValue(this.list);
        // The list is written element by element, and each PageEntry is a Parcelable, so each
        // element goes through its own writeToParcel.
        out.writeValue(this.entries);
    }

    Page(Parcel in) {
        this.id = (String) in.readValue(null);
        this.path = (String) in.readValue(null);
        this.title = (String) in.readValue(null);
        this.key = (String) in.readValue(null);
        this.template = (String) in.readValue(null);
        this.isStatic = (Boolean) in.readValue(null);
        this.item = (ItemDetail) in.readValue(ItemDetail.class.getClassLoader());
        this.list = (ItemList) in.readValue(ItemList.class.getClassLoader());
        // The PageEntry class loader lets the reader rebuild the list elements. The cast to
        // List<PageEntry> is unchecked because a parcelled list carries no element type.
        this.entries = (List<PageEntry>) in.readValue(PageEntry.class.getClassLoader());
    }
}
