package axis.android.sdk.client.util.image;

/**
 * Drawables an image loader shows while loading, for a missing url and on failure.
 */
public interface ImagePlaceHolders {
    int getPlaceHolder();

    int getFallBack();

    int getError();
}
