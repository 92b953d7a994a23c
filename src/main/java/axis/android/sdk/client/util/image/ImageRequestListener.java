package axis.android.sdk.client.util.image;

import com.bumptech.glide.request.RequestListener;

/**
 * Told when an image request of an image container completes or fails.
 */
public interface ImageRequestListener<T> extends RequestListener<T> {
}
