package axis.android.sdk.chromecast;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.common.images.WebImage;

class WebImagePicker extends ImagePicker {
    @Override
    public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints imageHints) {
        // No images gives null.
        if (mediaMetadata == null || mediaMetadata.getImages().isEmpty()) {
            return null;
        }
        // The expanded controller's background takes the second image when there is one. The
        // notification and mini controller thumbnails take the third when there are more than two.
        // Everything else takes the first. A null entry falls back to the first.
        if (imageHints.getType() == IMAGE_TYPE_EXPANDED_CONTROLLER_BACKGROUND && mediaMetadata.getImages().size() > 1) {
            WebImage webImage = mediaMetadata.getImages().get(1);
            return webImage == null ? mediaMetadata.getImages().get(0) : webImage;
        } else if ((imageHints.getType() != IMAGE_TYPE_NOTIFICATION_THUMBNAIL && imageHints.getType() != IMAGE_TYPE_MINI_CONTROLLER_THUMBNAIL) || mediaMetadata.getImages().size() <= 2) {
            return mediaMetadata.getImages().get(0);
        } else {
            WebImage webImage = mediaMetadata.getImages().get(2);
            return webImage == null ? mediaMetadata.getImages().get(0) : webImage;
        }
    }
}
