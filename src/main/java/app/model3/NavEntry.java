/*
 * Represents one node of a navigation tree: a label, a path, a depth number, optional content, a
 * featured flag, free-form customFields and a list of child nodes of the same type, so a whole
 * menu nests through children. Gson builds the tree from JSON. writeToParcel flattens it
 * recursively, because writing the children list writes each NavEntry in turn, and the parcel
 * constructor reads it back with NavEntry's class loader. equals, hashCode and toString likewise
 * descend through every child, so their cost grows with the size of the subtree.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NavEntry implements Parcelable {
    public static final Creator<NavEntry> CREATOR = new Creator<NavEntry>() {
        @Override
        public NavEntry createFromParcel(Parcel in) {
            return new NavEntry(in);
        }

        @Override
        public NavEntry[] newArray(int size) {
            return new NavEntry[size];
        }
    };
    @SerializedName("depth")
    private Integer depth = null;
    @SerializedName("label")
    private String label = null;
    @SerializedName("path")
    private String path = null;
    @SerializedName("content")
    private NavContent content = null;
    /**
     * Starts empty, so a leaf node without a children key yields an empty list rather than null.
     */
    @SerializedName("children")
    private List<NavEntry> children = new ArrayList<>();
    @SerializedName("featured")
    private Boolean featured = null;
    @SerializedName("customFields")
    private Object customFields = null;

    public NavEntry() {}

    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    /**
     * Returns the live list; adding or removing children changes this entry's equals and hashCode.
     */
    public List<NavEntry> getChildren() {
        return children;
    }

    public NavContent getContent() {
        return content;
    }

    /**
     * Boxed, so it may be null when the JSON omits it; check it before treating it as a boolean.
     */
    public Boolean getFeatured() {
        return featured;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NavEntry navEntry = (NavEntry) o;
        // Comparing children uses List.equals, which checks size and then each pair in order,
        // recursing into the whole subtree.
        return Objects.equals(this.depth, navEntry.depth) && Objects.equals(this.label, navEntry.label) && Objects.equals(this.path, navEntry.path) && Objects.equals(this.content, navEntry.content) && Objects.equals(this.children, navEntry.children) && Objects.equals(this.featured, navEntry.featured) && Objects.equals(this.customFields, navEntry.customFields);
    }

    /**
     * Changes the label in place. Because label feeds hashCode, an entry already used as a hash
     * key must be removed before this call and re-added after it.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Path also feeds hashCode, so the same re-insertion rule as for setLabel applies.
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.depth, this.label, this.path, this.content, this.children, this.featured, this.customFields);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class NavEntry {\n");

        stringBuilder.append("    depth: ").append(formatValue(this.depth)).append("\n");
        stringBuilder.append("    label: ").append(formatValue(this.label)).append("\n");
        stringBuilder.append("    path: ").append(formatValue(this.path)).append("\n");
        stringBuilder.append("    content: ").append(formatValue(this.content)).append("\n");
        stringBuilder.append("    children: ").append(formatValue(this.children)).append("\n");
        stringBuilder.append("    featured: ").append(formatValue(this.featured)).append("\n");
        stringBuilder.append("    customFields: ").append(formatValue(this.customFields)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The fields go out in this order, children included, and the parcel constructor reads them
     * back in the same sequence.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.depth);
        out.writeValue(this.label);
        out.writeValue(this.path);
        out.writeValue(this.content);
        out.writeValue(this.children);
        out.writeValue(this.featured);
        out.writeValue(this.customFields);
    }

    NavEntry(Parcel in) {
        this.depth = (Integer) in.readValue(null);
        this.label = (String) in.readValue(null);
        this.path = (String) in.readValue(null);
        // The content is read with NavContent's loader so that its class can be recreated.
        this.content = (NavContent) in.readValue(NavContent.class.getClassLoader());
        // Each element of the list was written as a NavEntry, so NavEntry's loader is needed to
        // rebuild the children and their own subtrees.
        this.children = (List) in.readValue(NavEntry.class.getClassLoader());
        this.featured = (Boolean) in.readValue(null);
        this.customFields = in.readValue(null);
    }
}
