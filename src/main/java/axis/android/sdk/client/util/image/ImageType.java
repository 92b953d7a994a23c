package axis.android.sdk.client.util.image;

import java.util.HashMap;
import java.util.Map;

/**
 * An image type of the API's images maps ("wallpaper", "tile", "poster", ...), with the aspect
 * ratio (width / height) that its images are drawn in. An unknown key gets a square ratio.
 */
public class ImageType {
    private static final Map<String, ImageType> TYPES = new HashMap<>();

    public static final ImageType BADGE = add("badge", 1f);
    public static final ImageType BRAND = add("brand", 1f);

    static {
        add("wallpaper", 16f / 9f);
        add("tile", 16f / 9f);
        add("hero4x3", 4f / 3f);
        add("hero7x1", 7f);
        add("block", 4f / 3f);
        add("poster", 2f / 3f);
        add("tall", 3f / 4f);
    }

    private final String imageKey;
    private final float aspectRatio;

    private ImageType(String imageKey, float aspectRatio) {
        this.imageKey = imageKey;
        this.aspectRatio = aspectRatio;
    }

    private static ImageType add(String key, float aspectRatio) {
        ImageType type = new ImageType(key, aspectRatio);
        TYPES.put(key, type);
        return type;
    }

    public static ImageType fromString(String key) {
        ImageType type = TYPES.get(key);
        return type != null ? type : new ImageType(key, 1f);
    }

    /**
     * Height of an image of this type drawn at the given width.
     */
    public static int getAspectHeight(ImageType imageType, int width) {
        return Math.round(width / imageType.aspectRatio);
    }

    /**
     * Width of an image of this type drawn at the given height.
     */
    public static int getAspectWidth(ImageType imageType, int height) {
        return Math.round(height * imageType.aspectRatio);
    }

    /**
     * The given percentage of a length, such as the part of the screen height a hero takes.
     */
    public static int getAspectHeight(int length, float percent) {
        return Math.round(length * percent / 100f);
    }

    /**
     * Width for the given height at the given aspect ratio.
     */
    public static int getAspectWidth(int height, float aspectRatio) {
        return Math.round(height * aspectRatio);
    }

    public String getImageKey() {
        return imageKey;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 1 when the type is sized from the screen's height, 0 when from its width; every type here
     * is sized from the width.
     */
    public int getScalingPreference() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageType && imageKey != null && imageKey.equals(((ImageType) o).imageKey);
    }

    @Override
    public int hashCode() {
        return imageKey != null ? imageKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        return imageKey;
    }
}
