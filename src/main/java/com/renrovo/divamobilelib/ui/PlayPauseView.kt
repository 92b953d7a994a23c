/*
 * Shows either a loading spinner or a play/pause button, plus a go-live label, according to the
 * media player state, and turns button taps into pause, play or jump-to-live requests. Setup runs
 * in two steps: onContextReady inflates the layout and finds the child views, then
 * onModulesProvided reads the dictionary, subscribes to metadata and player state changes and
 * wires the click listener. Both subscriptions feed applyState. The loader stays visible until a
 * state arrives, and togglePlayPause reads that visibility to decide whether a tap counts.
 * disposeAll drops the state observer and the click listener before the base cleanup runs.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder
import app.clean.isLiveWithoutDvr
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class PlayPauseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {
    /**
     * The three view fields are set in onContextReady and dictionary in onModulesProvided, so both
     * must run before any state or click reaches this view.
     */
    private lateinit var loader : ProgressBar
    private lateinit var button : ImageButton
    private lateinit var goLive : TextView
    private lateinit var dictionary : DictionaryClean

    override fun onContextReady(context: Context) {
        inflate(this.context, ResourceIds.LayoutIds.play_pause_view, this)
        loader = findViewById(ResourceIds.Ids.loader)
        button = findViewById(ResourceIds.Ids.play_pause_button)
        goLive = findViewById(ResourceIds.Ids.go_live_text)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)
        // Taps are dropped until the first applied state replaces the loader with the button.
        showLoader()
        dictionary = modulesProvider.configuration.dictionary
        // With replay = true the latest metadata arrives at once, and each change re-applies the
        // current player state because go-live visibility depends on whether the video is live
        // without DVR.
        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal(replay = true) {
            applyState(Pair(State.NULL, modulesProvider.mediaPlayerService.state)) })
        // The current state is applied right away so the view does not wait for the next state
        // change.
        applyState(Pair(State.NULL, modulesProvider.mediaPlayerService.state))
        modulesProvider.mediaPlayerService.stateChanged.observeOnUi(this) { applyState(it) }
        goLive.text = dictionary.getMessageOrPlaceholder("diva_go_live")

        button.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            togglePlayPause()
        }

        button.requestFocus()
    }

    private fun showButton() {
        loader.visibility = View.GONE
        button.visibility = View.VISIBLE
    }

    /**
     * Only the second element, the new state, drives the view; the first element is ignored, which
     * is why this view passes State.NULL there.
     */
    private fun applyState(change: Pair<State, State>) {
        val state = change.second
        if (state == null) {
            showLoader()
            goLive.visibility = View.GONE
            return
        }
        when(state) {
            State.PLAYING -> {
                showButton()
                button.setImageResource( ResourceIds.Drawables.ic_pause)
                // The tag records which icon is showing, "pause" here and "play" in
                // updatePlayIcon.
                button.tag = "pause"
                goLive.visibility = View.GONE
            }

            State.PAUSED -> {
                showButton()
                updatePlayIcon()
            }

            State.STOPPED -> {
                // The button is only offered when the stop was caused by an error
                if(modulesProvider?.errorService?.error == null)
                    showLoader()
                else
                    showButton()
                updatePlayIcon()
            }
            State.BUFFERING
            -> {
                showLoader()
                goLive.visibility = View.GONE
            }
            else -> {
                goLive.visibility = View.GONE
            }
        }
    }

    private fun togglePlayPause() {
        // Taps are ignored while the loader is shown
        if (loader.visibility == VISIBLE || modulesProvider == null)
            return

        // A missing service falls back to State.NULL, which reaches the empty else branch, so the
        // tap does nothing.
        val state = modulesProvider?.mediaPlayerService?.state ?: State.NULL
        when(state){
            State.PLAYING -> {
                // With no DAI ad active, the control bar event is tracked with three flags: modal
                // player size, multicam fragment and highlights mode on. A null daiService takes
                // the ad branch, since null == false is false.
                if (modulesProvider?.daiService?.adActive == false)
                    modulesProvider?.analyticsDispatcher?.trackControlbarPause(modulesProvider?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO, modulesProvider?.fragment is MulticamFragment, modulesProvider?.configuration?.highlightsMode != ClipDurationFilter.NONE)
                else
                    modulesProvider?.advService?.trackAdPauseClick()

                modulesProvider?.mediaPlayerService?.userPauseRequest()
            }
            State.PAUSED,
            State.STOPPED -> {
                if (modulesProvider?.daiService?.adActive == false)
                    modulesProvider?.analyticsDispatcher?.trackControlbarPlay(modulesProvider?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO, modulesProvider?.fragment is MulticamFragment, modulesProvider?.configuration?.highlightsMode != ClipDurationFilter.NONE)
                else
                    modulesProvider?.advService?.trackAdPlayClick()

                // For a live stream without DVR, play jumps to the live edge instead of resuming
                // where it paused.
                if (modulesProvider?.videoMetadataService?.videoMetadata?.isLiveWithoutDvr == true)
                    modulesProvider?.mediaPlayerService?.goToLiveUserRequest()
                else
                    modulesProvider?.mediaPlayerService?.userPlayRequest()
            }
            else -> { }
        }
    }

    private fun showLoader() {
        button.visibility = View.GONE
        loader.visibility = View.VISIBLE
    }

    private fun updatePlayIcon() {
        button.setImageResource( ResourceIds.Drawables.ic_play)
        button.tag = "play"
        // The label shows only for a live stream without DVR while both the ad service and the DAI
        // service report no ad; a null service on any of these hides it.
        goLive.visibility = if (modulesProvider?.videoMetadataService?.videoMetadata?.isLiveWithoutDvr == true && modulesProvider?.advService?.isAdPhase == false && modulesProvider?.daiService?.adActive == false) View.VISIBLE else View.GONE
    }

    override fun disposeAll() {
        modulesProvider?.mediaPlayerService?.stateChanged?.unsubscribeOwner(this)
        button.setOnClickListener(null)
        super.disposeAll()
    }
}
