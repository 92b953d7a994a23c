package axis.android.sdk.client.util.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/**
 * The transformation an image loader applies to every image it loads.
 */
public interface ImageTransformers {
    Transformation<Bitmap> getTransformation();
}
