/*
 * Image view that shows an event icon found in the settings' custom play-by-play entries under the
 * key eventType_size. receiveSettings2 must run before load2, which records the type and size and
 * calls loadIcon. loadIcon cancels the previous request, clears the bitmap, resolves the entry
 * value through the string resolver and lets NetworkClient load it into this view. A missing entry
 * or any exception hides the view.
 */
package com.renrovo.divamobilelib.components

import app.clean.findCustomPlayByPlay
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.ViewUtils
import app.logging2.Logger
import okhttp3.Call

class EventIconImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    private var settings: SettingClean? = null
    private var eventType :String = ""
    private var size = IconSize.big
    private var activeCall: Call? = null

    enum class IconSize { big, mini }

    private fun loadIcon(service: StringResolverService?) {
        if (settings == null) return
        activeCall?.cancel()
        activeCall = null

        setImageBitmap(null)

        try {
            // Example: event type goal with IconSize.mini gives the key goal_mini, because the
            // enum prints its own name.
            val canMap = settings!!.customPlayByPlay.findCustomPlayByPlay("${eventType}_$size")
            if (canMap == null) {
                Logger.debug("missing icon for ${eventType}_$size")
                ViewUtils.hideView(this)
                return
            }

            // A null service passes null as the URL to loadImageInto.
            activeCall = NetworkClient.loadImageInto(this, service?.resolve(canMap.value))

        } catch (ex: Exception) {
            ViewUtils.hideView(this)
        }
    }

    fun clear() {
        activeCall?.cancel()
        activeCall = null
        setImageBitmap(null)
        settings = null
    }

    fun load2(eventType: String, weight: IconSize, service: StringResolverService?) {
        // Throws instead of loading, because loadIcon returns silently when it has no settings.
        if (settings == null) throw Exception("Must call receiveSettings() before call load()")
        this.size = weight
        this.eventType = eventType
        loadIcon(service)
    }

    fun receiveSettings2(settings: SettingClean?) {
        this.settings = settings
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        // Every bitmap change hides the view, swaps the bitmap, then starts the async fade-in.
        ViewUtils.hideView(this, true)
        super.setImageBitmap(bitmap)
        ViewUtils.ViewAnimator.fadeInAsync(this)
    }

}
