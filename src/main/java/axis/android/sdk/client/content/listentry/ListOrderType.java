package axis.android.sdk.client.content.listentry;

/**
 * Sort direction of a list request, as the API's "order" query value.
 */
public enum ListOrderType {
    ASCENDING("asc"),
    DESCENDING("desc");

    private final String value;

    ListOrderType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
