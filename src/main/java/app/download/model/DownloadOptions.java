/*
 * Plain mutable holder for one download option: a name, a description and a count, plus enabled,
 * selected and locked flags, each read and written through its own accessor with no checks between
 * them.
 */
package app.download.model;

public class DownloadOptions {
    private int count;
    private String name;
    private String description;
    private boolean enabled;
    private boolean selected;
    /**
     * Set to false explicitly, which matches Java's default; an unset count is 0, and an unset
     * name or description is null.
     */
    private boolean locked = false;


    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
