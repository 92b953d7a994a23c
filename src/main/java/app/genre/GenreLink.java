package app.genre;

/**
 * A genre of an item and the path of its page.
 */
public class GenreLink {
    private final String title;
    private final String path;

    public GenreLink(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
