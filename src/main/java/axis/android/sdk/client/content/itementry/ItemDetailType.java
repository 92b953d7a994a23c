package axis.android.sdk.client.content.itementry;

/**
 * The kinds of item detail page, as their page template (or key) names them.
 */
public enum ItemDetailType {
    MOVIE_DETAIL("Movie Detail"),
    SHOW_DETAIL("Show Detail"),
    SEASON_DETAIL("Season Detail"),
    EPISODE_DETAIL("Episode Detail"),
    PROGRAM_DETAIL("Program Detail"),
    CUSTOM_ASSET_DETAIL("Custom Asset Detail"),
    CUSTOM_ASSET_COMPETITION("Custom Asset Competition"),
    CUSTOM_ASSET_STAGE("Custom Asset Stage"),
    CUSTOM_ASSET_MATCH("Custom Asset Match"),
    UNKNOWN("");

    private final String value;

    ItemDetailType(String value) {
        this.value = value;
    }

    /**
     * UNKNOWN for a template that is not an item detail page.
     */
    public static ItemDetailType fromString(String value) {
        for (ItemDetailType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return value;
    }
}
