/*
 * Shows a button that toggles device orientation and reports fullscreen use to analytics. The
 * layout is inflated in onContextReady. onModulesProvided first checks whether the button belongs
 * on screen. If it does, it shows the button, sets its icon from the current orientation, keeps
 * the icon in sync on orientation changes and attaches the click handler. The handler's removal is
 * registered as a disposable.
 */
package com.renrovo.divamobilelib.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.analytics.bridge.ViewClickInstrumentation
import app.logging2.Logger
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.extensions.findViewInContainer
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.utils.PlayerServiceHub

open class FullscreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): BaseModuleView(context, attrs, defStyle) {
    /**
     * Found in the layout inflated by onContextReady.
     */
    private val fullscreenBtn by findViewInContainer<ImageView>(ResourceIds.Ids.fullscreenBtn)

    /**
     * Rejects locked, landscape-only and portrait-only requests. SENSOR_LANDSCAPE returns false,
     * while UNSPECIFIED or any value not listed returns true.
     */
    private fun isOrientationAllowed(activityInfoOrientation: Int): Boolean {
        return activityInfoOrientation !in listOf(
            ActivityInfo.SCREEN_ORIENTATION_LOCKED,
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        )
    }

    /**
     * Records the click, logs it and changes orientation before sending analytics with the modal
     * mode, whether the fragment is a MulticamFragment and whether a highlights filter other than
     * NONE is set.
     */
    private fun onFullscreenClicked(activityService: ActivityService,
                                    modulesProvider: PlayerServiceHub,
                                    view: View) {
        ViewClickInstrumentation.trackClick(view)
        Logger.debug("Click on fullscreen_btn")
        activityService.changeOrientation()
        modulesProvider.analyticsDispatcher.trackFullscreenWithButton(
            modulesProvider.modalVideoService.modalVideoMode,
            (modulesProvider.fragment is MulticamFragment),
            modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE
        )
    }

    override fun onContextReady(context: Context) {
        inflate(this.context, ResourceIds.LayoutIds.fullscreenView, this)
    }

    /**
     * The icon shows the action to take: exit in landscape, enter in portrait. Any other or null
     * orientation keeps the current icon.
     */
    private fun updateFullscreenIcon() {
        when (modulesProvider?.activityService?.currentOrientation) {
            ActivityService.DisplayOrientation.LANDSCAPE -> fullscreenBtn?.setImageResource(ResourceIds.Drawables.fullscreenExitIcon)
            ActivityService.DisplayOrientation.PORTRAIT -> fullscreenBtn?.setImageResource(ResourceIds.Drawables.fullscreenEnterIcon)
            else -> { /* do nothing*/ }
        }
    }

    /**
     * Hides the button on non-tablets and in multivideo-embedded, VR or modal playback. With no
     * provider, the size checks are false, VR defaults to false and the orientation defaults to
     * UNSPECIFIED, so only the tablet test can hide it.
     */
    private fun shouldShowFullscreenButton(): Boolean {
        val enableMultiVideoEmbedded = modulesProvider?.uiService?.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO
        val isVrMode = modulesProvider?.uiService?.vrMode ?: false
        val isModalVideo = modulesProvider?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO
        val isTablet = AndroidUtils.ActivityUtils.isTablet(context as Activity)

        val isRequestedOrientationAllowed = isOrientationAllowed(modulesProvider?.activityService?.activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        when {
            enableMultiVideoEmbedded || isVrMode || isModalVideo || !isTablet || !isRequestedOrientationAllowed -> return false
        }
        return true
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        val activityService = modulesProvider.activityService    // alias
            ?: return

        // When the button is not shown, no subscription or listener is registered, and the button
        // keeps its layout visibility.
        if (!shouldShowFullscreenButton()) return

        fullscreenBtn.visibility = VISIBLE
        updateFullscreenIcon()

        // update orientation icon every time the orientation changes
        addDisposable(activityService.onOrientationChanged.subscribeInternal { updateFullscreenIcon() })

        // The handler captures the local service and provider.
        fullscreenBtn?.setOnClickListener { view -> onFullscreenClicked(activityService, modulesProvider, view) }
        // Wrapping the listener removal as a Disposable lets addDisposable handle it alongside the
        // subscriptions.
        addDisposable(object : Disposable {
            override fun dispose() {
                fullscreenBtn?.setOnClickListener(null)
            }
        })
    }
}
