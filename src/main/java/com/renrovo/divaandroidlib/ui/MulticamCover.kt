/*
 * Shows a full-screen cover while the multicam service's visibility stream reports true, and runs
 * a MulticamPlaylist inside it. Services come from the engine in onEngineAttached and are cleared
 * in onRelease. A true value fades the view in over 500 ms and only then builds and starts the
 * playlist. A false value records analytics, fades out, marks the view GONE and tears the playlist
 * down. Main playback paused on show is resumed on hide through the shared wasPlaying flag.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.MulticamPlaylist
import com.renrovo.divaandroidlib.services.CastConnection
import com.renrovo.divaandroidlib.services.ConnectionState
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.StreamType
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.WeakDelegate
import java.lang.ref.WeakReference
import java.util.Date

class MulticamCover @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseDivaView(context, attrs, defStyle) {
    var mediaPlayerService: PlayerProvider? = null

    var chromecastService: CastConnection? = null

    var entitlementService: EntitlementService? = null

    /**
     * Starts as an empty WeakReference through WeakDelegate; onEngineAttached fills it and
     * onRelease sets it back to null.
     */
    var multicam: MulticamService? by WeakDelegate<MulticamService?>(WeakReference(null))

    var playlist: MulticamPlaylist? = null

    /**
     * Starts hidden at alpha 0 so that the first fade-in animates from fully transparent.
     */
    init {
        visibility = View.GONE
        alpha = 0f
    }

    /**
     * The playlist is stopped before its reference is dropped so that its playback does not keep
     * running after release.
     */
    override fun onRelease() {
        this.multicam = null
        this.playlist?.stop()
        this.playlist = null
        this.entitlementService = null
        this.mediaPlayerService = null
        this.chromecastService = null
        super.onRelease()
    }

    override
    fun onEngineAttached(divaEngine: DivaEngine) {
        multicam = divaEngine.multicamService
        chromecastService = divaEngine.castConnection
        mediaPlayerService = divaEngine.playerProvider
        entitlementService = divaEngine.entitlementService

        setOnClickListener(EmptyClickListener)

        // Subscribes only when the engine has a multicam service; the subscription is kept in
        // disposables with the view's other subscriptions.
        multicam?.let { multicam ->
            disposables = disposables + multicam.visibility.subscribe(this, this@MulticamCover::onVisibilityChanged)
        }
    }

    private fun onVisibilityChanged(isVisible: Boolean) {

        when (isVisible) {
            false -> {
                // Runs before the fade starts because it reads the playlist's engine, and
                // hidePlaylist nulls the playlist in the end action.
                syncPlaybackState()
                animate().run {
                    // Going GONE and stopping the playlist wait until the 500 ms fade has
                    // finished.
                    withEndAction {
                        this@MulticamCover.visibility = View.GONE
                        hidePlaylist()
                    }
                    alpha(0f)
                    duration = 500
                }
            }
            true -> {
                // Set VISIBLE first so the fade is seen; the playlist is created only after the
                // fade completes.
                this.visibility = View.VISIBLE
                animate().run {
                    withEndAction { showPlaylist() }
                    alpha(1f)
                    duration = 500
                }
            }
        }
    }

    /**
     * Resumes only when nothing is casting, showPlaylist had paused playing content, and no
     * entitlement is active.
     */
    fun hidePlaylist() {

        playlist?.stop()
        playlist = null

        if (chromecastService?.state == ConnectionState.disconnected) {

            mediaPlayerService?.isSuspended = false
            if (wasPlaying) {
                if (entitlementService?.activeEntitlement == null) {
                    mediaPlayerService?.resumePlayback()
                }
            }
        }
    }

    fun showPlaylist() {
        // Returns before any reset when there is no engine or no multicam service.
        val divaEngine = engine?: return

        val currentMulticam = multicam?: return

        divaEngine.pushEngine.reset()
        divaEngine.playbackEvents.clear()

        if (chromecastService?.state == ConnectionState.disconnected) {
            mediaPlayerService?.isSuspended = true
            // Reset on every show so that a true left from an earlier show cannot trigger a
            // resume. For example, with a LIVE_SYNC stream the player is suspended but not paused,
            // wasPlaying stays false, and hidePlaylist does not call resumePlayback.
            wasPlaying = false

            if (mediaPlayerService?.streamType != StreamType.LIVE_SYNC) {

                if (mediaPlayerService?.playbackState == PlaybackState.PLAYING) {
                    wasPlaying = true
                    mediaPlayerService?.pause()
                }
            }
        }

        // The view's context must be a FragmentActivity, or this cast throws.
        val newPlaylist = MulticamPlaylist(divaEngine, currentMulticam.mediaTimes, this.context as FragmentActivity)
        playlist = newPlaylist
        newPlaylist.start()
        currentMulticam.metadata?.let {
            divaEngine.analyticsService.multicamType = it.type
        }

        // Stamps the time of the last interaction, which syncPlaybackState subtracts from the
        // current time.
        playlist?.engine?.uiService?.setLastInteraction(Date())

    }

    /**
     * Reports a switch with the milliseconds since the last interaction. For example, a last
     * interaction at 10,000 and a current time of 25,000 give 15,000; a null time subtracts 0.
     */
    private fun syncPlaybackState() {

        if (playlist?.engine?.uiService?.isOverlayVisible() == true) {
            playlist?.engine?.analyticsService?.multicamActive = true
        }

        multicam?.metadata?.let { metadata ->
            playlist?.engine?.analyticsService?.let { analyticsService ->
                analyticsService.trackMulticamSwitch(metadata.type, Date().time - (playlist?.engine?.uiService?.getLastInteraction()?.time ?: 0))
            }
        }
    }

    // Consumes clicks on the cover
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * wasPlaying is shared by every MulticamCover instance and is not reset by onRelease.
     */
    companion object {
        // Whether playback was running when the multicam playlist paused it
        var wasPlaying: Boolean = false
    }
}
