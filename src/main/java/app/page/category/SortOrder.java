/*
 * Sort options whose toString returns the short hyphenated value each constant holds, such as a-z
 * for A_TO_Z.
 */
package app.page.category;

public enum SortOrder {
    DEFAULT(""),
    A_TO_Z("a-z"),
    Z_TO_A("z-a"),
    LATEST_RELEASE("latest-release"),
    OLDEST_RELEASE("oldest-release"),
    LATEST_ADDED("latest-added"),
    OLDEST_ADDED("oldest-added");

    private final String value;

    SortOrder(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
