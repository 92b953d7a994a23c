/*
 * An ImageView that shows an icon for an event type, picking it from the event icons in the
 * settings configuration and fetching it with ImageLoader. receiveSettings2 must be called before
 * load2, which stores the event type and size and then calls loadIcon. clearIcon drops the
 * settings again, so load2 throws until new settings are given. Each load cancels the previous
 * Call and clears the shown bitmap, and it hides the view when no icon matches or the lookup
 * throws.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.ViewUtils
import com.renrovo.divaandroidlib.web.ImageLoader

import okhttp3.Call

import logging.MetadataLogger

class EventIconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle) {
    private var settings: SettingsService? = null
    private var size: IconSize = IconSize.big
    private var eventType: String = ""
    private var call: Call? = null
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Throws if no settings were received, and weight becomes the size suffix of the icon key.
     */
    fun load2(eventType: String, weight: IconSize, resolver: StringResolverService?) {
        when(settings) {
            null -> {
                throw Exception("Must call receiveSettings() before call load()")
            }
            else -> {
                this.size = weight
                this.eventType = eventType

                loadIcon(resolver)
            }
        }
    }

    private fun loadIcon(resolver: StringResolverService?) {
        // When settings exist but have no configuration, nothing happens and the old image and
        // request stay.
        when(settings?.configuration()) {
            null -> {}
            else -> {
                call?.cancel()
                call = null

                this.setImageBitmap(null)
                try {
                    // Icons are looked up as "<eventType>_<size>"
                    val iconToap = settings?.configuration()?.eventIcons()?.findIcon("${this.eventType}_${this.size}")

                    // For eventType "goal" and size big the key is "goal_big", since the enum name
                    // is used as written. A key with no icon is logged and the view hidden.
                    when (iconToap) {
                        null -> {
                            MetadataLogger.log("missing icon for ${this.eventType}_${this.size}")
                            ViewUtils.hide(this)
                        }
                        else -> {
                            // When resolver is null the URL passed to ImageLoader is null.
                            call = ImageLoader.loadInto(this, resolver?.resolve(iconToap.url()))
                        }
                    }
                } catch (e: Exception) {
                    ViewUtils.hide(this)
                }
            }
        }
    }

    fun clearIcon() {
        call?.cancel()
        call = null
        this.setImageBitmap(null)
        settings = null
    }

    fun receiveSettings2(settings: SettingsService?) {
        this.settings = settings
    }

    /**
     * Unlike CachedImageView, the bitmap is set directly on the calling thread, before the reveal.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        ViewUtils.setLoading(this, true)
        super.setImageBitmap(bm)
        ViewUtils.ViewUtilsDelay.reveal(this)
    }

    enum class IconSize {
        big,
        mini
    }

    //viewcache
    fun clearViewCache() {
        viewCache?.clear()
    }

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
}
