/*
 * A FrameLayout that inflates a layout holding an image view and a gradient view, sizes the image
 * view from an image type and a width, and loads the image through an ImageLoader at that size.
 * Each load method clears the old drawable and pending request, stores the image map and type,
 * computes width and height, writes them into the image view's layout params, then starts the load
 * with the stored listener. Detaching clears the view and sets a flag; attaching replays the last
 * load. onMeasure forces the computed size while exact sizing is on. Set the listener before a
 * load call, because each load reads it when it starts.
 */
package axis.android.sdk.client.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.android.sdk.client.R;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageRequestListener;
import axis.android.sdk.client.util.image.ImageType;

import app.util.CaptionUtils;

import java.util.Map;

import app.ui2.ViewUtils;

public class ImageContainer extends FrameLayout {
    protected View gradientView;
    private ImageView imageView;
    private final ImageLoader imageLoader;
    private ImageType imageType;
    private Map<String, String> images;
    private Image image;
    private int containerWidth;
    private int containerHeight;
    private boolean isSizeExactly = true;
    /**
     * True only when the last clear came from detaching; the public clear() resets it to false, so
     * a manual clear does not trigger a reload on attach.
     */
    private boolean isClearedOnDetach;
    private ImageRequestListener<Drawable> imageRequestListener;
    /**
     * Chooses which load path loadIfNeeded replays; set by the load methods.
     */
    private boolean isH1 = false;
    private boolean isLandscape = false;

    public ImageContainer(Context context) {
        this(context, null);
    }

    public ImageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setForegroundGravity(Gravity.CENTER);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children join this container, so the lookups below
        // search them.
        final View view = inflater.inflate(getLayoutResId(), this, true);
        imageView = view.findViewById(R.id.img_view);
        gradientView = view.findViewById(R.id.image_container_gradient_view);

        imageLoader = new ImageLoader(view);
    }

    private void clearOnDetach() {
        clear(true);
    }

    private void updateContainerHeight() {
        // Height comes from the type's aspect ratio for the width. If that gives 0, the image's
        // own calculation is used. With no image it stays 0, which turns off exact measuring.
        containerHeight = ImageType.getAspectHeight(imageType, containerWidth);
        if (containerHeight == 0) {
            containerHeight = image != null ? image.calculateHeight(containerWidth) : 0;
        }
    }

    private void updateContainerHeightH1(int screenHeight) {
        // The H1 height comes from the screen height and a caption width percentage chosen by
        // tablet and orientation, not from containerWidth; only the fallback uses the width.
        containerHeight = ImageType.getAspectHeight(screenHeight, CaptionUtils.captionWidthPercent(ViewUtils.isTablet(getContext()), isLandscape));
        if (containerHeight == 0) {
            containerHeight = image != null ? image.calculateHeight(containerWidth) : 0;
        }
    }

    public void clear() {
        clear(false);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public int getLayoutResId() {
        return R.layout.axis_image_container;
    }

    /**
     * Replays the last load after reattachment. The H1 path always reloads; the standard path
     * reloads only when an image map was set and the last clear came from detaching.
     */
    public void loadIfNeeded() {
        if (isH1) {
            loadImageH1(images, imageType, containerWidth, isLandscape);
        } else {
            if (images != null && isClearedOnDetach) {
                loadImage(images, imageType, containerWidth);
            }
        }
    }

    public void loadImage(Map<String, String> images, ImageType imageType, int containerWidth) {
        // Clearing first keeps a stale drawable or an earlier request from landing in the view.
        clear();
        isH1 = false;
        this.images = images;
        // images must be non-null; the URL is looked up under imageType.toString(), and a missing
        // key gives a null URL.
        this.image = new Image(imageType, images.get(imageType.toString()));
        requestAspectSizing(imageType, containerWidth);

        // Uses the fields set by requestAspectSizing, so the loader gets the computed height, not
        // just the caller's width.
        imageLoader.loadImage(imageView, images, imageType, this.containerWidth, this.containerHeight, imageRequestListener);
    }

    public void loadImageH1(Map<String, String> images, ImageType imageType, int containerWidth, boolean isLandscape) {
        clear();
        this.images = images;
        this.image = new Image(imageType, images.get(imageType.toString()));
        this.isLandscape = isLandscape;
        isH1 = true;
        requestAspectSizingH1(imageType, containerWidth, ViewUtils.getScreenHeight(getContext()));

        imageLoader.loadImage(imageView, images, imageType, this.containerWidth, this.containerHeight, imageRequestListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears with the detach flag set so that onAttachedToWindow reloads.
        clearOnDetach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to normal measuring when exact sizing is off, no type has been set, or either
        // dimension is 0.
        if (!isSizeExactly || imageType == null || containerWidth == 0 || containerHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
        }
    }

    public void requestAspectSizing(ImageType imageType, int containerWidth) {
        this.imageType = imageType;
        this.containerWidth = containerWidth;

        updateContainerHeight();
        // The layout params are changed in place; a height of 0 here means neither the aspect nor
        // the image gave one.
        imageView.getLayoutParams().width = containerWidth;
        imageView.getLayoutParams().height = containerHeight;

        imageView.setVisibility(View.VISIBLE);
    }

    public void requestAspectSizingH1(ImageType imageType, int containerWidth, int screenHeight) {
        this.imageType = imageType;
        this.containerWidth = containerWidth;

        updateContainerHeightH1(screenHeight);
        imageView.getLayoutParams().width = containerWidth;
        imageView.getLayoutParams().height = containerHeight;

        // The H1 path and the three-argument path set CENTER_CROP; the two-argument path leaves
        // the scale type as it was.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(VISIBLE);
    }

    // The container is sized from the third argument; the second one is not used.
    public void requestAspectSizing(ImageType imageType, int width, int containerWidth) {
        this.imageType = imageType;
        this.containerWidth = containerWidth;

        updateContainerHeight(containerWidth);
        imageView.getLayoutParams().width = this.containerWidth;
        imageView.getLayoutParams().height = containerHeight;

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(VISIBLE);
    }

    public void setImageRequestListener(ImageRequestListener<Drawable> imageRequestListener) {
        this.imageRequestListener = imageRequestListener;
    }

    public void setSizeExactly(boolean sizeExactly) {
        isSizeExactly = sizeExactly;
    }

    public void showGradientView() {
        if (gradientView != null) {
            gradientView.setVisibility(VISIBLE);
        }
    }

    /**
     * The flag is updated only when the image view exists; it records whether this clear came from
     * detaching.
     */
    private void clear(boolean clearOnDetached) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageLoader.cancelRequests(imageView);
            isClearedOnDetach = clearOnDetached;
        }
    }

    /**
     * Same fallback as the no-argument version, but uses the given value as the width for both
     * calculations.
     */
    private void updateContainerHeight(int height) {
        containerHeight = ImageType.getAspectHeight(imageType, height);
        if (containerHeight == 0) {
            containerHeight = image != null ? image.calculateHeight(height) : 0;
        }
    }

    public void loadImage(Map<String, String> images, ImageType imageType, int containerWidth, float aspectRatio) {
        clear();
        isH1 = false;
        this.images = images;
        this.image = new Image(imageType, images.get(imageType.toString()));
        // The width derived from containerWidth and aspectRatio becomes the stored container
        // width, which both sizing and the loader then use.
        requestAspectSizing(imageType, containerWidth, ImageType.getAspectWidth(containerWidth, aspectRatio));

        imageLoader.loadImage(imageView, images, imageType, this.containerWidth, this.containerHeight, imageRequestListener);
    }
}
