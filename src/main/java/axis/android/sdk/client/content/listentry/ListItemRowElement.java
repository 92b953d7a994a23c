/*
 * Value object for one entry in a list row. It keeps the ItemSummary it was built from, fixed at
 * construction, plus display fields: id, title, image map, themes, type, duration, header flag and
 * watched status. Fields are filled either by chainable methods that return this, so a whole
 * element can be built in one expression, or by plain void setters; title and images have only the
 * chainable form. equals and hashCode both cover all nine fields, so two elements built from the
 * same data compare equal and hash alike.
 */
package axis.android.sdk.client.content.listentry;

import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.model3.ItemSummary;
import app.model3.Theme;

public class ListItemRowElement {
    private final ItemSummary itemSummary;
    private List<Theme> themes;
    private String id;
    private String title;
    private Map<String, String> images;
    private ItemSummary.ItemType type;
    /**
     * Defaults to 0 rather than null, so elements that never set a duration still compare equal;
     * duration(null) or setDuration(null) stores null, which equals and hashCode also handle.
     */
    private Integer duration = 0;
    private boolean isHeaderAvailable;
    private Pair<Boolean, Integer> watchedStatus;

    public ListItemRowElement(ItemSummary itemSummaryParam) {
        itemSummary = itemSummaryParam;
    }

    public ListItemRowElement duration(Integer durationParam) {
        this.duration = durationParam;
        return this;
    }

    /**
     * The getClass comparison means an instance of a subclass is never equal to a plain
     * ListItemRowElement, even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListItemRowElement element = (ListItemRowElement) o;

        if (isHeaderAvailable != element.isHeaderAvailable) return false;
        // Any field, id included, may be null.
        if (!Objects.equals(id, element.id)) return false;
        if (!Objects.equals(themes, element.themes)) return false;
        if (!Objects.equals(title, element.title)) return false;
        if (!Objects.equals(images, element.images)) return false;
        if (type != element.type) return false;
        if (!Objects.equals(duration, element.duration)) return false;
        if (!Objects.equals(itemSummary, element.itemSummary)) return false;
        return Objects.equals(watchedStatus, element.watchedStatus);
    }

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public ItemSummary getItemSummary() {
        return itemSummary;
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public String getTitle() {
        return title;
    }

    public ItemSummary.ItemType getType() {
        return type;
    }

    public Pair<Boolean, Integer> getWatchedStatus() {
        return watchedStatus;
    }

    public boolean isHeaderAvailable() {
        return isHeaderAvailable;
    }

    /**
     * Folds each field into the running total as 31 * result + fieldHash, with null counted as 0
     * and the header flag as 1 or 0. Example: with every reference field null, duration at its
     * default 0 and the header flag true, the total is 0 up to the flag, 1 after it, then 31, 961,
     * 29791 and finally 923521. Changing a field alters the hash, so an element should not be
     * mutated while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (themes != null ? themes.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (images != null ? images.hashCode() : 0);
        result = 31 * result + (isHeaderAvailable ? 1 : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (itemSummary != null ? itemSummary.hashCode() : 0);
        result = 31 * result + (watchedStatus != null ? watchedStatus.hashCode() : 0);
        return result;
    }

    public ListItemRowElement id(String idParam) {
        this.id = idParam;
        return this;
    }

    public ListItemRowElement images(Map<String, String> images) {
        this.images = images;
        return this;
    }

    /**
     * Chainable twin of setHeaderAvailable; both write the same field, and only this form returns
     * the element for further calls.
     */
    public ListItemRowElement isHeaderAvailable(boolean isHeaderAvailableParam) {
        this.isHeaderAvailable = isHeaderAvailableParam;
        return this;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setHeaderAvailable(boolean headerAvailable) {
        isHeaderAvailable = headerAvailable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThemes(List<Theme> themes) {
        this.themes = themes;
    }

    public void setType(ItemSummary.ItemType type) {
        this.type = type;
    }

    public void setWatchedStatus(Pair<Boolean, Integer> watchedStatus) {
        this.watchedStatus = watchedStatus;
    }

    public ListItemRowElement themes(List<Theme> themesParam) {
        this.themes = themesParam;
        return this;
    }

    public ListItemRowElement title(String titleParam) {
        this.title = titleParam;
        return this;
    }

    public ListItemRowElement type(ItemSummary.ItemType typeParam) {
        this.type = typeParam;
        return this;
    }

    /**
     * Stores an android.util.Pair of a Boolean and an Integer; equals and hashCode compare it by
     * value through Objects.equals and its own hashCode.
     */
    public ListItemRowElement watchedStatus(Pair<Boolean, Integer> watchedStatus) {
        this.watchedStatus = watchedStatus;
        return this;
    }
}
