package axis.android.sdk.client.ui.pageentry;

/**
 * Values of the custom fields that choose among fixed options (alignment, breakout, sizing,
 * caption position, order), as written in the data.
 */
public enum PropertyValue {
    ASCENDING("ascending"),
    BELOW("below"),
    BOTTOM("bottom"),
    CENTER("center"),
    CONTENT_WIDTH("content-width"),
    DEFAULT("default"),
    EDGE("edge"),
    FULL_WIDTH("full-width"),
    INSET("inset"),
    LEFT("left"),
    NONE("none"),
    OUTSET("outset"),
    OVERLAY("overlay"),
    RIGHT("right"),
    SIXTEEN_X_NINE("16:9"),
    WIDTH_PERCENTAGE("width-percentage");

    private final String value;

    PropertyValue(String value) {
        this.value = value;
    }

    /**
     * Null when no value matches.
     */
    public static PropertyValue fromString(String value) {
        for (PropertyValue propertyValue : values()) {
            if (propertyValue.value.equalsIgnoreCase(value)) {
                return propertyValue;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
