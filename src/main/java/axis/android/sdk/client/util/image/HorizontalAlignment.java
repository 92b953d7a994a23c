package axis.android.sdk.client.util.image;

/**
 * Horizontal alignment of an image inside the size it is cropped to, as the image service's
 * HorizontalAlignment query value.
 */
public enum HorizontalAlignment {
    CENTER("Center"),
    RIGHT("Right");

    private final String value;

    HorizontalAlignment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
