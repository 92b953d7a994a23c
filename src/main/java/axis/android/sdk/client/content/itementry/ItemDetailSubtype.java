package axis.android.sdk.client.content.itementry;

/**
 * Subtypes of a custom asset item: a sports event (a match), a competition or one of its stages.
 */
public enum ItemDetailSubtype {
    EVENT("event"),
    COMPETITION("competition"),
    STAGE("stage"),
    UNKNOWN("");

    private final String value;

    ItemDetailSubtype(String value) {
        this.value = value;
    }

    /**
     * UNKNOWN for any other subtype.
     */
    public static ItemDetailSubtype fromString(String value) {
        for (ItemDetailSubtype subtype : values()) {
            if (subtype.value.equalsIgnoreCase(value)) {
                return subtype;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return value;
    }
}
