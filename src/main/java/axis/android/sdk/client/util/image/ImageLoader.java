package axis.android.sdk.client.util.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Map;

/**
 * Loads the images of items and entries with Glide, sized to the view they fill, for the
 * lifetime of a fragment or a view.
 */
public class ImageLoader extends BaseImageLoader<Drawable> {

    public ImageLoader(Fragment fragment) {
        super(Glide.with(fragment));
    }

    public ImageLoader(View view) {
        super(Glide.with(view));
    }

    /**
     * Loads the image of the given type from the images map, at the given size; nothing is loaded
     * when the map has no image of that type.
     */
    public void loadImage(ImageView imageView, Map<String, String> images, ImageType imageType,
                          int width, int height, ImageRequestListener<Drawable> listener) {
        String url = images != null ? images.get(imageType.toString()) : null;
        if (url == null) {
            return;
        }
        Image image = new Image(imageType, url);
        if (width > 0) {
            image.fitBounds(width, height);
        }
        getRequestBuilder(image.buildUri()).listener(listener).into(imageView);
    }

    @Override
    protected int getAnimationTime() {
        return 200;
    }

    @Override
    protected DecodeFormat getDecodeFormat() {
        return DecodeFormat.PREFER_RGB_565;
    }

    @Override
    protected DiskCacheStrategy getDiskCacheStrategy() {
        return DiskCacheStrategy.AUTOMATIC;
    }
}
