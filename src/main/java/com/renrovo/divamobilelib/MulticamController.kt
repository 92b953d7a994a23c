/*
 * Links a main DivaEngine to a multicam PlayerEngine taken from the current PlayerFragment, and
 * forwards that engine's listener callbacks to main's configured divaListener. The constructor
 * subscribes to main's pitch service to report field-close analytics. attach reads the engine from
 * engineView, sets this controller as its listener and subscribes to pager, back, destroy and VR
 * events. detach saves the VR and zoom state, hands focus back to main and removes those
 * subscriptions. A pager change runs detach and then attach, so engineView must be set again
 * before attach, or every engine subscription is skipped.
 */
package com.renrovo.divamobilelib

import analytics.events.AnalyticsEvent
import androidx.fragment.app.FragmentActivity
import app.action.ActionResponse
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import diva.error.VideoError
import java.util.Date

class MulticamController (
        main: DivaEngine,
        activity: FragmentActivity) : DivaEventListener {

    var engine: PlayerEngine? = null
    val handler = BackgroundDispatcher()
    var main: DivaEngine? = main
    var activity: FragmentActivity? = activity
    var vrMode = false
    var zoomActive = false
    var engineView: PlayerFragment? = null

    public var pagerIndex = 0

    /**
     * Negative indexes become 0, so -1 sets pagerIndex to 0. This controller is the subscription
     * owner, so detach removes it before attach subscribes again.
     */
    private fun applyPagerIndex(newIndex: Int) {
        val clampedIndex = if (newIndex >= 0) newIndex else 0
        detach()
        pagerIndex = clampedIndex
        attach()
    }


    fun onMulticamExit() {}
    fun onVrSuspend() {}

    init {
        val pitchService = main.modules.pitchService

        // The no-op handler still registers this controller as an owner, which lets unsubscribeAll
        // remove it.
        pitchService.requestCamIndexChange.subscribe(this, NoOpIndexListener)
        pitchService.visibleChange.subscribe(this) { value ->
            val multicamPbpCurrent = engine?.modules?.multicamService?.multicamPbpCurrent
            // Reports a close only when visibility turns false and a multicam play-by-play item is
            // current.
            if (value != null && multicamPbpCurrent != null && !value) {
                engine?.modules?.analyticsDispatcher?.trackMulticamFieldClose(multicamPbpCurrent.typeValue)
            }
        }
        pitchService.closeChange.subscribe(this) { value ->
            val multicamPbpCurrent = engine?.modules?.multicamService?.multicamPbpCurrent
            if (value ?: false && multicamPbpCurrent != null) {
                engine?.modules?.analyticsDispatcher?.trackMulticamFieldCloseClick(multicamPbpCurrent.typeValue)
            }
        }

    }

    fun attach() {
        // vrMode was saved by the last detach and carries the VR state across page switches.
        if (vrMode)
            onVrSuspend()

        // After deactivate sets activity to null, attach does nothing.
        main?: return
        activity?: return
        main!!.modules.multicamService.multicamMode = true
        // If engineView is null or not a PlayerEngine, engine becomes null and every subscription
        // below is skipped.
        engine = engineView?.divaEngine as? PlayerEngine
        // Registers this controller in the multicam engine's configuration
        engine?.updateConfiguration(engine!!.configuration.copy(divaListener = this))

        engine?.modules?.uiService?.multicamPagerSelectedChange?.subscribe(this) { newIndex ->
            applyPagerIndex(newIndex)
        }

        engine?.modules?.activityService?.onBackPressed?.subscribe(this) {
            engine?.modules?.multicamService?.multicamPbpCurrent?.also {
                engine?.modules?.analyticsDispatcher?.trackMulticamCloseClick(it.typeValue)
                // The duration is milliseconds since uiService's multicamTimeSpent timestamp.
                engine?.modules?.analyticsDispatcher?.trackMulticamClose(
                        it.typeValue,
                        Date().time - (engine?.modules?.uiService?.multicamTimeSpent?.time ?: 0L)
                )
            }
            onExit()
        }

        engine?.modules?.activityService?.divaFragment?.onDestroy?.subscribe(this) {
            handler.mainHandler.post {  }
        }

        engine?.modules?.uiService?.vrButtonInteracted?.subscribe(this) {
            onExit()
        }

        // VR mode changes on the multicam engine are copied into main's uiService.vrOverTheTop.
        engine?.modules?.uiService?.vrModeChanged?.subscribe(this, VrOverTheTopSetter(main!!))

        // Reapplies the zoom state that the previous detach captured.
        engine?.modules?.uiService?.zoomMode?.active = zoomActive
    }

    /**
     * Leaves the subscriptions in place. Because activity is cleared, later attach and detach
     * calls return early.
     */
    fun deactivate() {
        main?.modules?.multicamService?.multicamMode = false
        main?.modules?.pitchService?.visible = false
        activity = null
    }

    fun detach() {
        main?: return
        activity?: return
        engineView?: return
        engine?: return
        // Saves the VR mode for the next attach, because engine is cleared at the end of this
        // method.
        vrMode = engine?.modules?.uiService?.vrMode ?: false
        // Zoom state is read only when the media player reports safeToDraw. Otherwise the earlier
        // zoomActive value is kept.
        if(engine!!.modules.mediaPlayerService.safeToDraw) {
            zoomActive = engine?.modules?.uiService?.zoomMode?.active ?: false
        }
        PlayerEngine.restoreFocus(main!!, activity!!)
        engine?.modules?.uiService?.multicamPagerSelectedChange?.unsubscribeOwner(this)
        engine?.modules?.activityService?.onBackPressed?.unsubscribeOwner(this)
        engine?.modules?.activityService?.divaFragment?.onDestroy?.unsubscribeOwner(this)
        engine?.modules?.uiService?.vrButtonInteracted?.unsubscribeOwner(this)
        engine?.modules?.uiService?.vrModeChanged?.unsubscribeOwner(this)
        engine = null
        engineView = null
    }

    /**
     * Errors and position updates from the multicam engine are not passed on to main.
     */
    override fun onVideoError(error: VideoError, videoMetadata: VideoMetadataClean) {}
    override fun onPlayerPosition(position: Long, absolutePosition: Date) {}

    /**
     * Analytics events from the multicam engine are passed on to main's listener, if one is
     * configured.
     */
    override fun onAnalyticsCallback(event: AnalyticsEvent) {
        main?.configuration?.divaListener?.onAnalyticsCallback(event)
    }

    /**
     * Runs on back press and on VR button interaction while attached.
     */
    override fun onExit() {
        detach()
        onMulticamExit()
    }

    /**
     * Clears main's pitchService subscriptions even when no engine is attached.
     */
    fun unsubscribeAll() {
        // A local snapshot of the property, which is set to null further down.
        val engine = engine
        engine?.modules?.uiService?.multicamPagerSelectedChange?.unsubscribeOwner(this)
        engine?.modules?.activityService?.onBackPressed?.unsubscribeOwner(this)
        engine?.modules?.activityService?.divaFragment?.onDestroy?.unsubscribeOwner(this)
        engine?.modules?.uiService?.vrButtonInteracted?.unsubscribeOwner(this)
        engine?.modules?.uiService?.vrModeChanged?.unsubscribeOwner(this)
        engine?.modules?.pitchService?.requestCamIndexChange?.unsubscribeOwner(this)
        this.engine = null
        engineView = null

        // Removes the subscriptions made in the constructor and cancels main's pending pitch
        // downloads.
        main?.modules?.pitchService?.requestCamIndexChange?.unsubscribeOwner(this)
        main?.modules?.pitchService?.visibleChange?.unsubscribeOwner(this)
        main?.modules?.pitchService?.closeChange?.unsubscribeOwner(this)
        main?.modules?.pitchService?.downloader?.cancelAll()
    }

    /**
     * This and the next two overrides pass the call through to main's listener, as
     * onAnalyticsCallback does.
     */
    override fun onAudioTrackSelected(track: String) {
        main?.configuration?.divaListener?.onAudioTrackSelected(track)
    }

    override fun onClosedCaptionTrackSelected(track: String) {
        main?.configuration?.divaListener?.onClosedCaptionTrackSelected(track)
    }

    override fun onCustomActionResponse(payload: ActionResponse) {
        main?.configuration?.divaListener?.onCustomActionResponse(payload)
    }
}
