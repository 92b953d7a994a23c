/*
 * Models one row of a page: its id, type, title, template and text, and the item summary, item
 * list, images, people or free-form custom fields it shows. Gson fills it from JSON by the
 * annotated keys. Code can also build or adjust an entry through the setters and the chained with
 * methods, each of which sets one field and returns the same object. As a Parcelable it writes its
 * ten fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One row of a page: its template, and the item, list, text, images or people it shows.
 */
public class PageEntry implements Parcelable {
    /**
     * Gson maps wire strings such as "ItemDetailEntry" to these constants through the annotations.
     * A type string that matches none of them leaves the type field null.
     */
    public enum EntryType {
        @SerializedName("ItemEntry")
        ITEMENTRY,
        @SerializedName("ItemDetailEntry")
        ITEMDETAILENTRY,
        @SerializedName("CustomEntry")
        CUSTOMENTRY
    }

    public static final Creator<PageEntry> CREATOR = new Creator<PageEntry>() {
        @Override
        public PageEntry createFromParcel(Parcel in) {
            return new PageEntry(in);
        }

        @Override
        public PageEntry[] newArray(int size) {
            return new PageEntry[size];
        }
    };
    @SerializedName("id")
    private String id = null;
    @SerializedName("type")
    private EntryType type = null;
    @SerializedName("title")
    private String title = null;
    @SerializedName("template")
    private String template = null;
    @SerializedName("text")
    private String text = null;
    @SerializedName("item")
    private ItemSummary item = null;
    @SerializedName("list")
    private ItemList list = null;
    /**
     * images and people start as empty collections, not null. They become null only if Gson reads
     * an explicit JSON null or a caller passes null to withImages.
     */
    @SerializedName("images")
    private Map<String, String> images = new HashMap<>();
    @SerializedName("people")
    private List<Person> people = new ArrayList<>();
    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON has: maps, lists, strings,
     * numbers or booleans.
     */
    @SerializedName("customFields")
    private Object customFields = null;

    public PageEntry() {}

    public String getId() {
        return id;
    }

    public EntryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTemplate() {
        return template;
    }

    public String getText() {
        return text;
    }

    public ItemSummary getItem() {
        return item;
    }

    public ItemList getList() {
        return list;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public List<Person> getPeople() {
        return people;
    }

    public Object getCustomFields() {
        return customFields;
    }

    public void setList(ItemList list) {
        this.list = list;
    }

    public void setItem(ItemSummary item) {
        this.item = item;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Returns this so calls chain, for example new
     * PageEntry().withId(id).withType(EntryType.CUSTOMENTRY).withTitle(t).
     */
    public PageEntry withCustomFields(Object customFields) {
        this.customFields = customFields;
        return this;
    }

    public PageEntry withType(EntryType type) {
        this.type = type;
        return this;
    }

    public PageEntry withId(String id) {
        this.id = id;
        return this;
    }

    public PageEntry withTemplate(String template) {
        this.template = template;
        return this;
    }

    public PageEntry withTitle(String title) {
        this.title = title;
        return this;
    }

    public PageEntry withItem(ItemSummary item) {
        this.item = item;
        return this;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show up in this entry.
     */
    public PageEntry withImages(Map<String, String> images) {
        this.images = images;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PageEntry other = (PageEntry) o;
        // Images are compared as maps, so key order does not matter. People are compared as lists,
        // so order does.
        return Objects.equals(this.id, other.id) && Objects.equals(this.type, other.type) && Objects.equals(this.title, other.title) && Objects.equals(this.template, other.template) && Objects.equals(this.text, other.text) && Objects.equals(this.item, other.item) && Objects.equals(this.list, other.list) && Objects.equals(this.images, other.images) && Objects.equals(this.people, other.people) && Objects.equals(this.customFields, other.customFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.type, this.title, this.template, this.text, this.item, this.list, this.images, this.people, this.customFields);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.id);
        out.writeValue(this.type);
        out.writeValue(this.title);
        out.writeValue(this.template);
        out.writeValue(this.text);
        out.writeValue(this.item);
        out.writeValue(this.list);
        // The map is written key by key and the people list element by element. readValue later
        // returns a HashMap and an ArrayList, which still compare equal to the originals.
        out.writeValue(this.images);
        out.writeValue(this.people);
        // customFields must hold only values Parcel.writeValue supports. The maps, lists, strings,
        // doubles and booleans that Gson builds for an Object field all qualify.
        out.writeValue(this.customFields);
    }

    PageEntry(Parcel in) {
        this.id = (String) in.readValue(null);
        // The enum comes back through the Serializable path, because writeValue has no separate
        // case for enums.
        this.type = (EntryType) in.readValue(EntryType.class.getClassLoader());
        this.title = (String) in.readValue(null);
        this.template = (String) in.readValue(null);
        this.text = (String) in.readValue(null);
        this.item = (ItemSummary) in.readValue(ItemSummary.class.getClassLoader());
        this.list = (ItemList) in.readValue(ItemList.class.getClassLoader());
        this.images = (Map<String, String>) in.readValue(null);
        this.people = (List<Person>) in.readValue(Person.class.getClassLoader());
        this.customFields = (Object) in.readValue(null);
    }
}
