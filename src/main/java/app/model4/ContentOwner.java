/*
 * Holds an owner's id, name, URL and locked flag, all fixed at construction, and derives a
 * one-character initial from the name.
 */
package app.model4;

public class ContentOwner {
    private String id;
    private String name;
    private String url;
    private boolean locked;

    public ContentOwner(String id, String name, String url, boolean locked) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.locked = locked;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getInitial() {
        String symbol = "";
        // A null or empty name gives an empty string, otherwise the first character is used, so
        // "Ana" gives "A".
        if (name != null && !name.isEmpty()) {
            symbol = name.substring(0, 1);
        }
        return symbol;
    }

    public String getName() {
        return name;
    }
}
