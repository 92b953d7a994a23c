/*
 * Shows one play-by-play timeline entry: its game time, its text, an icon fetched over the network
 * and a multicam button. onContextReady inflates the layout and finds the child views,
 * onModulesProvided takes the services and setting from the hub and wires the button's touch
 * handling, and bindPlayByPlay then fills the views for each entry. Those calls must come in that
 * order, because later steps dereference the views and services with !!. The pending icon request
 * in call is shared by loadEventIcon and disposeAll, and both cancel it.
 */
package com.renrovo.divamobilelib.ui

import app.clean.findCustomPlayByPlay
import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import app.analytics.bridge.ViewClickInstrumentation
import app.logging2.Logger

import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.PlayerServiceHub

import java.util.Date

import okhttp3.Call

class TimelineCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseModuleView(context, attrs, defStyleAttr) {
    var setting: SettingClean? = null
    var activityService: ActivityService? = null
    var dictionary: DictionaryClean? = null
    var analyticsDispatcher: AnalyticsDispatcher? = null
    var stringResolverService: StringResolverService? = null

    var eventTimeTextView: FontTextView? = null
    var eventDescriptionTextView: TextView? = null
    var eventIconImageView: ImageView? = null
    var multicamButton: ImageView? = null
    var leftWrapper: ViewGroup? = null
    /**
     * Time in milliseconds of the last ACTION_UP on the multicam button, used to drop repeat taps.
     * It starts at 0, so the first tap always passes.
     */
    var multicamLastClick: Long = 0


    /**
     * The in-flight icon request. It is cancelled before each new load, so a request for an
     * earlier entry is abandoned when the card is bound again.
     */
    var call: Call? = null

    /**
     * Does nothing when setting is null. Otherwise it clears the old icon, looks up the key in the
     * custom play-by-play table and starts an image load. A missing entry or any exception
     * collapses the empty time column instead.
     */
    private fun loadEventIcon(setting: SettingClean?, iconKey: String) {
        if (setting == null) {
            return
        }
        call?.cancel()
        call = null
        eventIconImageView!!.setImageBitmap(null)
        try {
            val playByPlayLook = setting.customPlayByPlay.findCustomPlayByPlay(iconKey)
            if (playByPlayLook == null) {
                Logger.debug("missing icon for $iconKey")
                collapseEmptyTime()
            } else {
                // The table value is passed through the string resolver to get the URL.
                val imageUrl = stringResolverService!!.resolve(playByPlayLook.value)
                call = NetworkClient.loadImageInto(eventIconImageView, imageUrl)
            }
        } catch (ex: Exception) {
            collapseEmptyTime()
        }
    }

    // Hides the left column when there is no event time to show
    private fun collapseEmptyTime() {
        // Relies on bindPlayByPlay writing an empty string when the entry has no game time.
        if ("" == eventTimeTextView!!.text.toString()) {
            leftWrapper!!.visibility = View.GONE
            val descr = eventDescriptionTextView!!
            // Sets the left padding to the current right padding, so the text has even margins
            // once the column is gone. bindPlayByPlay sets it back to 0.
            descr.setPadding(descr.paddingRight, descr.paddingTop, descr.paddingRight, descr.paddingBottom)
        }
    }

    /**
     * Cancels the pending request and drops the icon, the touch listener and the drawable before
     * the base class disposes the rest.
     */
    override fun disposeAll() {
        stringResolverService = null
        activityService = null
        dictionary = null
        call?.cancel()
        call = null
        eventIconImageView!!.setImageBitmap(null)
        eventIconImageView = null
        multicamButton!!.setOnTouchListener(null)
        multicamButton!!.setImageDrawable(null)
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.timelineCardView, this, true)
        eventTimeTextView = this.findViewById(ResourceIds.Ids.eventTime)
        eventDescriptionTextView = this.findViewById(ResourceIds.Ids.eventDescription)
        eventIconImageView = this.findViewById(ResourceIds.Ids.eventIcon)
        multicamButton = this.findViewById(ResourceIds.Ids.multicamButton)
        leftWrapper = this.findViewById(ResourceIds.Ids.leftWrapper)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        this.modulesProvider = modulesProvider
        activityService = modulesProvider.activityService
        setting = modulesProvider.configuration.setting
        dictionary = modulesProvider.configuration.dictionary
        analyticsDispatcher = modulesProvider.analyticsDispatcher
        stringResolverService = modulesProvider.stringResolverService

        // The touch handler returns true for every event, so the click listener runs only through
        // the callOnClick in onMulticamTouch.
        multicamButton!!.setOnTouchListener { v, event -> this.onMulticamTouch(v, event) }
        eventTimeTextView!!.setIsSizeFitWidth(true)

        // Any highlights mode other than NONE hides the multicam button.
        if (modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE)
            multicamButton!!.visibility = View.GONE
    }

    fun updateMulticamIcon(is360: Boolean) {
        if (is360)
            multicamButton!!.setImageDrawable(ResourcesCompat.getDrawable(context.resources, ResourceIds.Drawables.multicam360, null))
        else
            multicamButton!!.setImageDrawable(ResourcesCompat.getDrawable(context.resources, ResourceIds.Drawables.multicam, null))
    }

    fun setMulticamVisibility(visibility: Boolean) {
        multicamButton?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun onMulticamTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Darken the icon while pressed
                val iv = v as ImageView
                val d = iv.drawable
                d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP)
                iv.invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val now = Date().time
                // Ignore clicks that follow the previous one within two seconds
                if (now - multicamLastClick > 2000)
                    v.callOnClick()
                multicamLastClick = now

                val iv = v as ImageView
                val d = iv.drawable
                d.clearColorFilter()
                iv.invalidate()
            }
            // A cancelled gesture removes the press tint without clicking.
            MotionEvent.ACTION_CANCEL -> {
                val iv = v as ImageView
                val d = iv.drawable
                d.clearColorFilter()
                iv.invalidate()
            }
        }
        return true
    }

    fun bindPlayByPlay(playByPlay: PlayByPlay, is360: Boolean) {
        // Throws ClassCastException if the body is of any other type.
        val body = playByPlay.bodyValue as PlayByPlayBodyPbpCom
        // Restores the column and zero left padding, since a previous entry may have collapsed
        // them.
        leftWrapper!!.visibility = View.VISIBLE
        eventDescriptionTextView!!.setPadding(0, eventDescriptionTextView!!.paddingTop, eventDescriptionTextView!!.paddingRight, eventDescriptionTextView!!.paddingBottom)

        // An empty time is stored as an empty string, so collapseEmptyTime can later detect it.
        if (TextUtils.isEmpty(body.gameTimeValue)) {
            eventTimeTextView!!.text = ""
            eventTimeTextView!!.visibility = View.GONE
        } else {
            eventTimeTextView!!.text = body.gameTimeValue
            eventTimeTextView!!.visibility = View.VISIBLE
        }
        eventDescriptionTextView!!.text = body.textValue
        // The icon key is the type with a suffix, so type "goal" looks up "goal_big".
        loadEventIcon(setting, body.typeValue + "_big")
        // The listener is replaced on every bind and captures this entry's body and is360. An
        // empty type is reported as "generic".
        multicamButton!!.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            if (is360)
                analyticsDispatcher!!.trackTimelineMulticam360Click(if (body.typeValue.isNotEmpty()) body.typeValue else "generic")
            else
                analyticsDispatcher!!.trackTimelineMulticamClick(if (body.typeValue.isNotEmpty()) body.typeValue else "generic")
        }
    }
}
