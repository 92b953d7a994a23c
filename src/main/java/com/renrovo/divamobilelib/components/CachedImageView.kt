/*
 * Image view that fetches a bitmap by URL through NetworkClient, keeps only the latest request
 * open, and skips a reload of the URL already shown. loadUrl stores the placeholder choice and
 * calls loadImage, which cancels the earlier call and marks the view as loading through
 * ViewUtils.hideView until a result arrives. A successful bitmap is applied on the main handler,
 * together with the optional gravity and the size from setDimensions, and then the callback runs.
 * The bitmap and background setters post their superclass change to the main handler and then
 * reveal the view, with a fade-in or a plain show.
 */
package com.renrovo.divamobilelib.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.ViewUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class CachedImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    /**
     * URL of the bitmap now shown. It is set only after a successful load and cleared by
     * clearImage, so after clearImage the same URL can load again.
     */
    private var currentUrl: String? = null
    /**
     * Pixel sizes from setDimensions, copied into the LinearLayout params after each successful
     * load; a null value leaves that param unchanged.
     */
    private var width: Int? = null
    private var height: Int? = null
    var gravity: Int? = null
    private var activeCall: Call? = null
    private var showPlaceholder: Boolean = true

    private fun loadImage(url: String, callback: ((IOException?, Response?, Bitmap?) -> Unit)?) {
        activeCall?.cancel()
        activeCall = null

        try {
            // An empty URL, or the one already shown, starts no request; the view is only revealed
            // again and the callback is not called.
            if (url.isEmpty() || url == currentUrl) {
                updateLoadingState()
                return
            }

            setLoading(true)

            activeCall = NetworkClient.loadImage(url) { error, response, bitmap ->
                // Only bitmaps larger than 1x1 are accepted as a loaded image
                if (error == null && bitmap != null && bitmap.width > 1 && bitmap.height > 1) {
                    currentUrl = url
                    // currentUrl is updated before this post runs, so a request for the same URL
                    // that arrives in between is skipped. The bitmap, the layout params and the
                    // callback then run together in one main-thread pass.
                    BackgroundDispatcher.mainHandler.post {
                        invalidate()
                        setImageBitmap(bitmap)
                        applyLayoutParams()
                        callback?.invoke(error, response, bitmap)
                    }
                } else {
                    // Errors and rejected bitmaps reach the callback straight from NetworkClient's
                    // callback, not through the main handler, and currentUrl keeps its old value.
                    callback?.invoke(error, response, bitmap)
                }
            }

        } catch (err: Exception) {
            setLoading(false)
            callback?.invoke(IOException(err.message), null, null)
        }
    }

    private fun setLoading(value: Boolean) = ViewUtils.hideView(this, value)

    private fun applyLayoutParams() {
        // Each cast requires the layout params to be LinearLayout.LayoutParams; the width and
        // height are already in pixels here.
        gravity?.let { (layoutParams as LinearLayout.LayoutParams).gravity = it }
        width?.let { (layoutParams as LinearLayout.LayoutParams).width = it }
        height?.let { (layoutParams as LinearLayout.LayoutParams).height = it }
    }

    private fun updateLoadingState() {
        if (showPlaceholder) {
            ViewUtils.ViewAnimator.fadeInAsync(this, 100)
        } else {
            ViewUtils.showView(this)
        }
    }

    fun clearImage() {
        currentUrl = null
        this.setImageBitmap(null)
    }

    fun loadUrl(url: String, showPlaceholder: Boolean = true, callback: ((IOException?, Response?, Bitmap?) -> Unit)? = null) {
        this.showPlaceholder = showPlaceholder
        loadImage(url, callback)
    }

    fun setDimensions(width: Int, height: Int) {
        // dp is converted to pixels once, here; for example setDimension(24) stores dpToPx(24) as
        // both width and height.
        this.height = AndroidUtils.DimensionUtils.dpToPx(context, height)
        this.width = AndroidUtils.DimensionUtils.dpToPx(context, width)
    }

    fun setDimension(dimension: Int) = setDimensions(dimension, dimension)

    fun setGravity(value: Int) {
        gravity = value
    }

    /**
     * Forces the placeholder path, so the reveal that follows the posted background change is a
     * fade-in.
     */
    override fun setBackgroundResource(resid: Int) {
        setLoading(true)
        BackgroundDispatcher.mainHandler.post { super.setBackgroundResource(resid) }
        showPlaceholder = true
        updateLoadingState()
    }

    /**
     * Only the superclass bitmap change is posted; the loading and reveal calls run at once, so
     * the bitmap lands on a later main-thread pass.
     */
    override fun setImageBitmap(bitmap: Bitmap?) {
        setLoading(true)
        BackgroundDispatcher.mainHandler.post { super.setImageBitmap(bitmap) }
        updateLoadingState()
    }

}
