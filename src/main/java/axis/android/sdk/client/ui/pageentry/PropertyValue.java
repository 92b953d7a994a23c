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
    FIXED_HEIGHT("fixed-height"),
    FULL_WIDTH("full-width"),
    IGNORE_BOTH("ignore-both"),
    IGNORE_BOTTOM("ignore-bottom"),
    IGNORE_TOP("ignore-top"),
    INSET("inset"),
    LEFT("left"),
    MIDDLE("middle"),
    NONE("none"),
    ONE_X_ONE("1:1"),
    OUTSET("outset"),
    OVERLAY("overlay"),
    RIGHT("right"),
    SEVEN_X_ONE("7:1"),
    SIXTEEN_X_NINE("16:9"),
    THREE_X_ONE("3:1"),
    TOP("top"),
    TWO_X_ONE("2:1"),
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
