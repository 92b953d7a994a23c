package axis.android.sdk.client.content.listentry;

/**
 * The lists that belong to the user's profile, by the list id that rows give for them. Any other
 * id is an ordinary list.
 */
public enum ListItemType {
    CONTINUE_WATCHING("ContinueWatching"),
    BOOKMARKS("Bookmarks"),
    WATCHED("Watched"),
    RATED("Rated"),
    ENTITLEMENTS("Entitlements"),
    LIBRARY("Library"),
    DEFAULT_LIST("");

    private final String value;

    ListItemType(String value) {
        this.value = value;
    }

    public static ListItemType fromString(String listId) {
        for (ListItemType type : values()) {
            if (type.value.equalsIgnoreCase(listId)) {
                return type;
            }
        }
        return DEFAULT_LIST;
    }

    @Override
    public String toString() {
        return value;
    }
}
