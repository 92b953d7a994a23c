package axis.android.sdk.client.content.listentry;

/**
 * Attribute a list request is sorted by, as the API's "order_by" query value.
 */
public enum ListOrderByType {
    A_TO_Z("a-z"),
    DATE_ADDED("date-added"),
    DATE_MODIFIED("date-modified"),
    RELEASE_YEAR("release-year");

    private final String value;

    ListOrderByType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
