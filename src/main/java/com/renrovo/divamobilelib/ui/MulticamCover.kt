/*
 * A full-size cover that fades in when the multicam service reports multicam mode on and fades out
 * when it reports off, muting and possibly pausing local playback in between. onModulesProvided
 * collects the services and subscribes to multicamModeChanged. Opening calls openMulticam once the
 * fade-in ends. Closing calls onMultiCamClose before the fade-out and restorePlayback after it.
 * The companion flag resumeOnCast carries the pause decision from open to close and is shared by
 * every instance.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.MulticamController
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.services.ChromecastService
import com.renrovo.divamobilelib.services.MulticamService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.WeakReferenceDelegate
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.AdType
import java.lang.ref.WeakReference
import java.util.Date

class MulticamCover @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseModuleView(context, attrs, defStyleAttr) {

    companion object {
        // Set when playback was paused on opening multicam, so it is resumed on close
        var resumeOnCast = false
    }

    var multicam by WeakReferenceDelegate<MulticamService?>(WeakReference(null))
    var playlist: MulticamController? = null
    var chromecastService: ChromecastService? = null
    var mediaPlayerService: MediaPlayerService? = null;

    init {
        // Starts hidden and fully transparent, so the first fade-in animates alpha from 0 to 1.
        this.visibility = View.GONE
        this.alpha = 0f
    }

    override fun disposeAll() {
        multicam = null
        playlist?.unsubscribeAll()
        playlist = null
        mediaPlayerService = null
        chromecastService = null
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        multicam = modulesProvider.multicamService
        chromecastService = modulesProvider.chromecastService
        mediaPlayerService = modulesProvider.mediaPlayerService
        // Swallow clicks on the cover
        setOnClickListener { ViewClickInstrumentation.trackClick(it) }
        // Nothing is subscribed when the hub supplies no multicam service.
        multicam?.let{ multicam ->
            addDisposable(multicam.multicamModeChanged.subscribe(this) {
                when(it){
                    true ->{
                        // Made visible before the 500 ms fade so the animation shows; openMulticam
                        // runs only after alpha reaches 1.
                        this.visibility = View.VISIBLE
                        this.animate()
                            .withEndAction{openMulticam()}
                            .alpha(1f)
                            .setDuration(500)
                    }else ->{
                        // Close analytics are sent at once, while playlist is still set, because
                        // restorePlayback clears it at the end of the fade.
                        onMultiCamClose()

                        this.animate()
                            .withEndAction{this.visibility = View.GONE; restorePlayback()}
                            .alpha(0f)
                            .setDuration(500)
                    }
                }
            })
        }
    }

    /**
     * Clears the playlist first in every case, then returns unless the cast state is exactly
     * DISCONNECTED; a null chromecastService also returns here because null differs from
     * DISCONNECTED.
     */
    fun restorePlayback(){
        playlist?.unsubscribeAll()
        playlist = null

        if (chromecastService?.connectionState != ChromecastConnectionState.DISCONNECTED) return

        mediaPlayerService?.mute(false)
        // Resumes only if openMulticam paused the stream; otherwise it is unmuted and left as it
        // was.
        if (resumeOnCast) {
            mediaPlayerService?.play()
        }
    }

    /**
     * Does nothing unless both modulesProvider and multicam are present.
     */
    fun openMulticam(){
        val modulesProvider = modulesProvider ?: return
        val multicam    = multicam ?: return
        modulesProvider.alertsService.backAlertInvalidate()

        if (chromecastService?.connectionState == ChromecastConnectionState.DISCONNECTED) {
            mediaPlayerService?.mute(true)
            resumeOnCast = false
            // Only a non-LIVE_SYNC stream that is PLAYING is paused and flagged for resume; any
            // other stream is just muted.
            if (mediaPlayerService?.streamingType != AdType.LIVE_SYNC && mediaPlayerService?.state == State.PLAYING) {
                resumeOnCast = true
                mediaPlayerService?.pause()
            }
        }

        // Open analytics fire only when a current pbp item exists.
        with(multicam.multicamPbpCurrent) {
            if (this != null) {
                modulesProvider.analyticsDispatcher.trackMulticamOpen(this.typeValue)
            }
        }

        // Stores the open time that onMultiCamClose subtracts from now; with no playlist nothing
        // is stored.
        with(playlist?.engine?.modules?.uiService){
            this?.multicamTimeSpent = Date()
        }
    }

    private fun onMultiCamClose() {
        //in multicam is closing
        with(this.playlist?.engine?.modules?.uiService?.vrMode){
            // vrMode is nullable, so null counts as off.
            if(this != null && this){
                playlist?.engine?.modules?.analyticsDispatcher?.track360VrDisable(true)
            }
        }

        // Time spent is now minus the stored open time in ms, e.g. opened at 1000 and closed at
        // 4000 reports 3000; with no stored time 0 is subtracted, and nothing is sent without a
        // playlist.
        multicam?.multicamPbpCurrent?.let { pbpCurrent ->
            playlist?.engine?.modules?.analyticsDispatcher?.trackMulticamClose(pbpCurrent.typeValue,Date().time-(playlist?.engine?.modules?.uiService?.multicamTimeSpent?.time?:0)
            )
        }
    }
}
