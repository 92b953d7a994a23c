/*
 * Shows either a play/pause button or a loading spinner, plus a "go live" label, all driven by the
 * player provider's playback state. init must run first because it finds the child views.
 * bindEngine then takes the services from the engine, subscribes to video-data, playback-state and
 * vocabulary changes, and draws the current state. Every state event passes through updateState,
 * which switches visibility and the icon. Taps go to togglePlayback, which records analytics and
 * then pauses, plays or plays live; release undoes the subscriptions and can only follow
 * bindEngine, because it reads lateinit services.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.StateChange

class PlayPauseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseDivaView(context, attrs, defStyleAttr) {
    private var playbackProvider: PlayerProvider? = null
    private lateinit var settingsService: SettingsService
    private lateinit var videoDataService: VideoDataService
    private lateinit var vocabularyService: VocabularyService
    private var playerControls: AnalyticsService? = null

    private lateinit var loader: ProgressBar
    private lateinit var button: ImageButton
    private lateinit var goLive: TextView

    /**
     * If bindEngine never ran, reading the lateinit videoDataService here throws
     * UninitializedPropertyAccessException.
     */
    override fun release() {
        playbackProvider?.stateChange?.unsubscribe(this)
        playbackProvider = null
        videoDataService.videoDataChange.unsubscribe(this)
        vocabularyService.vocabularyChange.unsubscribe(this)
        button.setOnClickListener(null)
        playbackProvider = null
        playerControls = null
        super.release()
    }

    /**
     * Inflates the layout into this view and caches the three children that every other method
     * uses.
     */
    override fun init(context: Context) {
        inflate(getContext(), ResourceIds.LayoutRes.play_pause_view, this)
        loader = findViewById(ResourceIds.IdRes.loader) as ProgressBar
        button = findViewById(ResourceIds.IdRes.play_pause_button) as ImageButton
        goLive = findViewById(ResourceIds.IdRes.go_live_text) as TextView
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        settingsService = divaEngine.settingsService
        //if the config is not ready, show the loader
        if(settingsService.configuration == null){
            showLoader()
        }

        // videoDataService must be assigned before the listener below is registered, because that
        // listener reads it.
        playbackProvider = divaEngine.playerProvider
        videoDataService = divaEngine.videoDataService

        vocabularyService = divaEngine.vocabularyService
        playerControls = divaEngine.analyticsService

        // With no player provider, nothing is subscribed and the button gets no click handler, so
        // the view stays inert.
        playbackProvider?.let {
            // A new video re-renders the current state as a transition from NULL, so the go-live
            // label picks up whether the new data is live.
            EventBus.listen(videoDataService.videoDataChange, this) { _ ->
                updateState(StateChange.StateTransition(PlaybackState.NULL, it.state))
            }
            updateState(StateChange.StateTransition(PlaybackState.NULL, it.state))
            EventBus.listen(it.stateChange, this) { state ->
                updateState(state)
            }

            // The label text is set now and refreshed on each vocabulary change.
            goLive.text = vocabularyService.getTranslation("diva_go_live")
            vocabularyService.vocabularyChange.subscribe(this) {
                goLive.text = vocabularyService.getTranslation("diva_go_live")
            }

            button.setOnClickListener { _ ->
                togglePlayback()
            }

            button.requestFocus()
        }
    }


    fun togglePlayback() {
        playbackProvider?.let {
            // Taps are ignored while the configuration is missing or the loader shows, which covers
            // buffering and a null state.
            if (settingsService.configuration == null) return
            if (loader.visibility == VISIBLE) return
            // PLAYING pauses; PAUSED or ENDED plays; BUFFERING and any other state do nothing.
            when (it.state) {
                PlaybackState.PLAYING -> {
                    // The comparison with false sends a null engine or trackingModeService to the
                    // analyticsProvider branch; only an explicit false uses the analytics service.
                    if (engine?.trackingModeService?.usesProvider == false) {
                        playerControls?.trackPause()
                    } else {
                        engine?.analyticsProvider?.trackPause()
                    }
                    // Tracking is recorded before the player call in both branches.
                    it.pause()
                }
                PlaybackState.PAUSED, PlaybackState.ENDED -> {
                    if (engine?.trackingModeService?.usesProvider == false) {
                        playerControls?.trackPlay()
                    } else {
                        engine?.analyticsProvider?.trackPlay()
                    }
                    val currentData = videoDataService.videoData
                    // Live data resumes through playLive rather than play.
                    if (currentData != null && currentData!!.isLive) {
                        it.playLive()
                    } else {
                        it.play()
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun updateState(transition: StateChange.StateTransition<PlaybackState, PlaybackState>) {
        var state = transition.newValue

        // A transition without a new value is treated like loading: spinner shown, label hidden.
        if(state == null) {
            showLoader()
            goLive.visibility = GONE
            return
        }
        when (state) {
            PlaybackState.PLAYING -> {
                showButton()
                // The tag mirrors the icon, "pause" while playing and "play" otherwise.
                button.setImageResource(ResourceIds.Colors.ic_pause)
                button.tag = "pause"
                goLive.visibility = GONE
            }
            PlaybackState.PAUSED, PlaybackState.ENDED -> {
                showButton()
                button.setImageResource(ResourceIds.Colors.ic_play)
                button.tag = "play"
                val currentData = videoDataService.videoData
                // The go-live label appears only when playback is paused or ended on live data;
                // for example, PAUSED with live data shows the play icon and the label.
                goLive.visibility = if (currentData != null && currentData!!.isLive) VISIBLE else GONE
            }
            PlaybackState.BUFFERING -> {
                showLoader()
                goLive.visibility = GONE
            }
            else -> goLive.visibility = GONE
        }
    }

    /**
     * showButton and showLoader keep the two views mutually exclusive, and togglePlayback reads
     * the loader's visibility to ignore taps.
     */
    private fun showButton() {
        loader.visibility = View.GONE
        button.visibility = View.VISIBLE
    }
    private fun showLoader() {
        button.visibility = View.GONE
        loader.visibility = View.VISIBLE
    }
}
