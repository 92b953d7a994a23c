/*
 * Shows a fullscreen toggle button only on tablets, outside the multivideo, miniplayer, modal and
 * embedded fullscreen modes, and only when the activity does not request a fixed orientation. All
 * setup happens when an engine is attached: the button is made visible, its icon is set from the
 * current orientation and refreshed on each orientation change, and its click is wired to toggle
 * fullscreen and report to analytics. Both the orientation observer and a disposable that clears
 * the click listener are appended to the inherited disposables collection.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.services.ActivityService
import logging.MetadataLogger

class FullscreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseDivaView(context, attrs, defStyle) {

    override fun inflateLayout(context: Context) {
        View.inflate(getContext(), R.layout.fullscreenView, this)
    }

    override fun onEngineAttached(divaEngine: DivaEngine) {
        super.onEngineAttached(divaEngine)
        // The engine is read back from the base class after super has run; if it or its activity
        // service is null, nothing is shown or subscribed.
        val engine = engine ?: return
        val activityService = engine.activityService ?: return
        if(!shouldShowFullscreenButton())
            return
        val fullscreenButton = findViewById<ImageView>(R.id.fullscreenButton)
        fullscreenButton?.visibility = View.VISIBLE
        updateIcon()
        // The emitted orientation is ignored because updateIcon rereads it from the activity
        // service.
        disposables = disposables + activityService.orientationChanges.observe { thisOrientation -> updateIcon() }
        // Clears the click listener set just below; it is added to disposables only after that
        // listener exists.
        val disposable = object: Disposable {
            override fun dispose() {
                findViewById<ImageView>(R.id.fullscreenButton)?.setOnClickListener(null)
            }
        }
        findViewById<ImageView>(R.id.fullscreenButton)?.setOnClickListener {
            MetadataLogger.log("Click on fullscreen_btn")
            activityService.toggleFullscreen()
            // Uses the view's current engine at click time rather than the one captured at attach.
            this@FullscreenView.engine?.analyticsService?.trackFullscreenClick()
        }
        disposables = disposables + disposable
    }

    private fun shouldShowFullscreenButton(): Boolean {
        // The view's context must be an Activity, or this cast throws.
        val isTablet = DeviceUtils.isTablet(context as Activity)
        val isEmbeddedFullscreen = engine?.uiService?.displayMode == DisplayMode.EMBEDDED_FULLSCREEN
        // A locked orientation, or a missing activity, counts as UNSPECIFIED, which passes
        // isAllowedOrientation; for example, locked with a PORTRAIT request still allows the
        // button.
        val currentRequestedOrientation =
                if(engine?.activityService?.isOrientationLocked == true) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else engine?.activityService?.currentActivity?.requestedOrientation?:ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        val isAndroidPhoneOrientation = isAllowedOrientation(currentRequestedOrientation)
        val isMultivideo = engine?.uiService?.displayMode == DisplayMode.EMBEDDED_MULTIVIDEO
        val isMiniplayerActive = engine?.uiService?.isMiniPlayer ?: false
        val isModalVideo = engine?.uiService?.displayMode == DisplayMode.MODALVIDEO
        // All six conditions must hold; a tablet in a plain embedded mode whose activity requests
        // SENSOR returns true.
        return (!isMultivideo && !isMiniplayerActive && !isModalVideo && isTablet && !isEmbeddedFullscreen && isAndroidPhoneOrientation)
    }

    // The button is hidden while the activity requests a fixed or locked orientation
    private fun isAllowedOrientation(androidSettingsOrientation: Int): Boolean {
        // Any value outside this list, such as UNSPECIFIED or SENSOR, returns true.
        return androidSettingsOrientation !in listOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LOCKED,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
    }

    private fun updateIcon() {
        val orientation = engine?.activityService?.orientation ?: return
        // LANDSCAPE shows the exit icon and PORTRAIT the enter icon; any other value, or a null
        // service or orientation, leaves the current icon.
        when(orientation) {
            ActivityService.Orientation.LANDSCAPE -> findViewById<ImageView>(R.id.fullscreenButton).setImageResource(R.drawable.exitFullscreenIcon)
            ActivityService.Orientation.PORTRAIT -> findViewById<ImageView>(R.id.fullscreenButton).setImageResource(R.drawable.enterFullscreenIcon)
            else -> { }
        }
    }
}
