package axis.android.sdk.client.util.image;

/**
 * Vertical alignment of an image inside the size it is cropped to, as the image service's
 * VerticalAlignment query value.
 */
public enum VerticalAlignment {
    CENTER("Center"),
    BOTTOM("Bottom");

    private final String value;

    VerticalAlignment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
