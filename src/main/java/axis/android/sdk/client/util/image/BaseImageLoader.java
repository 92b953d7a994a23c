/*
 * Wraps a Glide RequestManager to build image requests that share one set of base options and a
 * cross-fade transition. Subclasses supply the decode format, disk-cache strategy and fade
 * duration. The constructor calls those abstract getters, so a subclass override runs before that
 * subclass's own fields are initialised and cannot depend on them. Placeholders and transformers
 * set later are folded into the shared options each time a request builder is made.
 */
package axis.android.sdk.client.util.image;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public abstract class BaseImageLoader<T> {

    /**
     * Held weakly, so this loader does not keep the manager reachable; callers must keep it alive
     * while they make or cancel requests.
     */
    private final WeakReference<RequestManager> requestManager;
    private final RequestOptions requestOptions;
    private final TransitionOptions transitionOptions;

    private ImagePlaceHolders imagePlaceHolders;
    private ImageTransformers imageTransformers;

    public BaseImageLoader(RequestManager requestMgr) {
        this.requestOptions = defaultRequestOptions();
        this.transitionOptions = defaultTransitionOptions();
        this.requestManager = new WeakReference<>(requestMgr);
    }

    /**
     * The base options always skip the memory cache and disallow hardware bitmaps, whatever the
     * subclass chooses for format and disk strategy.
     */
    private RequestOptions defaultRequestOptions() {
        return new RequestOptions()
                .format(getDecodeFormat())
                .disallowHardwareConfig()
                .skipMemoryCache(true)
                .diskCacheStrategy(getDiskCacheStrategy());
    }

    private TransitionOptions defaultTransitionOptions() {
        return new DrawableTransitionOptions().crossFade(getAnimationTime());
    }

    protected abstract int getAnimationTime();

    protected abstract DecodeFormat getDecodeFormat();

    protected abstract DiskCacheStrategy getDiskCacheStrategy();

    public void cancelRequests(View aImg) {
        requestManager.get().clear(aImg);
    }

    @SuppressLint("CheckResult")
    protected RequestOptions createRequestOptions() {
        if (imagePlaceHolders != null) {
            requestOptions.placeholder(imagePlaceHolders.getPlaceHolder())
                    .fallback(imagePlaceHolders.getFallBack())
                    .error(imagePlaceHolders.getError());
        }
        if (imageTransformers != null) {
            requestOptions.transform(imageTransformers.getTransformation());
        }
        return requestOptions;
    }

    /**
     * Options are applied before the transition, and each call first refreshes the shared options
     * from the current placeholders and transformer; the cast to RequestBuilder<T> is unchecked.
     */
    public RequestBuilder<T> getRequestBuilder(Uri uri) {
        return (RequestBuilder<T>) requestManager.get()
                .load(uri)
                .apply(createRequestOptions())
                .transition(transitionOptions);
    }

    public void setImagePlaceHolders(ImagePlaceHolders imagePlaceHolderImpl) {
        this.imagePlaceHolders = imagePlaceHolderImpl;
    }

    public void setImageTransformers(ImageTransformers imageTransformers) {
        this.imageTransformers = imageTransformers;
    }
}
