/*
 * An ImageView that fetches a bitmap from a URL through ImageLoader, shows it, and then applies
 * any stored size and gravity to its LinearLayout params. loadUrl records the fade choice and
 * passes the URL to loadImage. loadImage cancels the pending Call and skips a URL that is already
 * shown. On a usable bitmap it remembers the URL and posts the display and the layout change to
 * the main handler. clearImage resets the remembered url so the same address can be fetched again,
 * and setSize, setDimension and setGravity only store values that take effect after the next
 * successful load.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.utils.ThreadUtils
import com.renrovo.divaandroidlib.utils.ViewUtils
import com.renrovo.divaandroidlib.web.ImageLoader

import java.io.IOException

import okhttp3.Call
import okhttp3.Response

class CachedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle) {
    private var url: String? = null
    private var fadeIn: Boolean = true
    private var height: Int? = null
    private var width: Int? = null
    private var gravity: Int? = null
    private var viewCache: HashMap<Int, View?>? = null

    //viewcache
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A stored null cannot be told apart from a missing key, so an id with no matching view is
     * searched with findViewById again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        var view: View? = null
        viewCache = viewCache ?: HashMap()
        viewCache?.let {
            view = it.get(id)
            if (view == null) {
                view = findViewById(id)
                it.put(id, view)
            }
        }
        return view
    }

    private fun loadImage(imageUrl: String, callback: ((e: IOException?, response: Response?, bitmap: Bitmap?) -> Unit)?) {
        // Only one request is kept, so the earlier request is abandoned before a new one starts.
        call?.cancel()
        call = null

        try {
            // An empty url or the image already shown is not loaded again
            if(imageUrl.isEmpty() || imageUrl == url) {
                // In this case the callback is never invoked and the view is only revealed again.
                updateVisibility()
                return
            }
            setLoadingVisible(true)
            call = ImageLoader.loadBitmap(imageUrl, object: ImageLoader.ImageCallback {
                override fun onResult(e: IOException?, response: Response?, bitmap: Bitmap?) {
                    // A bitmap with a width or height of 1 or less, such as a 1x1 image, counts as
                    // a failure. The callback still gets the raw result, but url stays unchanged,
                    // so a later load of the same address fetches again.
                    if (e != null || bitmap == null || bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
                        ThreadUtils.mainHandler().post { setLoadingVisible(false) }
                        callback?.invoke(e, response, bitmap)
                        return
                    }

                    // url is set before the posted display runs, so a repeat call with this URL
                    // returns early even if the bitmap is not on screen yet.
                    url = imageUrl

                    ThreadUtils.mainHandler().post {
                        this@CachedImageView.invalidate()
                        this@CachedImageView.setImageBitmap(bitmap)
                        applyLayoutParams()
                        callback?.invoke(e, response, bitmap)
                    }
                }})
        } catch (e: Exception) {
            setLoadingVisible(false)
            callback?.invoke(IOException(e.message), null, null)
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        ViewUtils.setLoading(this, visible)
    }

    private fun applyLayoutParams() {
        // Each set value assumes the parent is a LinearLayout, and any other params type throws
        // ClassCastException. This runs inside the posted block, outside loadImage's catch.
        gravity?.let { (layoutParams as LinearLayout.LayoutParams).gravity = gravity as Int }
        width?.let { (layoutParams as LinearLayout.LayoutParams).width = width as Int }
        height?.let { (layoutParams as LinearLayout.LayoutParams).height = height as Int }
    }

    private fun updateVisibility() {
        if (fadeIn)
            ViewUtils.ViewUtilsDelay.fadeIn(this, 100)
        else
            ViewUtils.show(this)
    }

    fun clearImage() {
        url = null
        setImageBitmap(null)
    }

    fun loadUrl(url: String, fadeIn: Boolean = true, callback: ((e: IOException?, response: Response?, bitmap: Bitmap?) -> Unit)? = null) {
        this.fadeIn = fadeIn
        loadImage(url, callback)
    }

    fun setSize(width: Int, height: Int) {
        this.height = DeviceUtils.DimensionUtils.dpToPx(context, height)
        this.width = DeviceUtils.DimensionUtils.dpToPx(context, width)
    }

    fun setDimension(dimension: Int) {
        setSize(dimension, dimension)
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    override fun setBackgroundResource(resid: Int) {
        setLoadingVisible(true)
        ThreadUtils.mainHandler().post {
            super.setBackgroundResource(resid) }
        fadeIn = true
        updateVisibility()
    }

    /**
     * The super call is posted, so the bitmap appears after this method returns, while the loading
     * state and the visibility update run at once.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        setLoadingVisible(true)
        ThreadUtils.mainHandler().post{
            super.setImageBitmap(bm)
        }
        updateVisibility()
    }

    private var call: Call? = null
}
