/*
 * Shows a live indicator that either marks the stream as in live sync or offers a go-live action,
 * and hides itself for some videos. bindEngine stores the engine's services, applies each current
 * value once and then subscribes to vocabulary, live sync state, video and playback state changes.
 * Live sync changes go through setState, which sets the icon, label and click action together.
 * Video and playback changes go through updateContainerVisibility, which reads the player field
 * that updatePlayer keeps current. Translated texts are loaded once, after which setState runs
 * again so the label uses them.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.StreamType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.StateChange
import media.MediaTime

class ControlSwitchLiveState @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDivaView(context, attrs, defStyleAttr) {
    var switchLiveStateContainer: View? = null
    var switchLiveStateLabel: TextView? = null
    var switchLiveStateIcon: View? = null
    var mediaPlayerService: PlayerProvider? = null
    var analyticsService: AnalyticsService? = null
    var vocabularyService: VocabularyService? = null
    var liveText: String = "live"
    var goToLiveText: String = "go live"
    /**
     * Built again on every read: each time setState picks it, a fresh GoToLiveDrawable is tinted
     * with the given ARGB color.
     */
    private val goToLiveDrawable: Drawable
        get() = GoToLiveDrawable().apply {
            DeviceUtils.Drawables.setColor(this, 0xFFEEE60C.toInt())
        }

    /**
     * Looked up from resources on every read; the nullable type follows ContextCompat.getDrawable.
     */
    private val liveDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.ic_live)

    /**
     * Current video, replaced by updatePlayer; while it is null no hiding rule matches and the
     * container stays visible.
     */
    private var player: MediaTime? = null

    override fun initViews(context: Context) {
        View.inflate(getContext(), R.layout.control_switch_live_state, this)
        this.switchLiveStateLabel = findViewById(R.id.switch_live_state_label)
        this.switchLiveStateContainer = findViewById(R.id.switch_live_state_container)
        this.switchLiveStateIcon = findViewById(R.id.switch_live_state_icon)
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        this.analyticsService = divaEngine.analyticsService()
        this.mediaPlayerService = divaEngine.mediaPlayerService()
        this.vocabularyService = divaEngine.vocabularyService()

        // Applied now in case the vocabulary is already present before any change event.
        loadLiveTexts()

        disposables = disposables +
                divaEngine.vocabularyService().vocabularyChanged()
                        .subscribe(this) { loadLiveTexts() }

        setState(divaEngine.mediaPlayerService().liveSyncState())
        disposables = disposables +
                divaEngine.mediaPlayerService().liveSyncStateChanged()
                        .subscribe(this) { setState(it) }

        // Wraps the current video as (no previous, current), the same pair shape videoChanged
        // delivers, so updatePlayer handles both.
        updatePlayer(Pair(null, divaEngine.videoDataService().currentVideo()))
        disposables = disposables +
                divaEngine.videoDataService().videoChanged().subscribe(this) { updatePlayer(it) }

        // Previous state is null because only the current playback state is read.
        updateContainerVisibility(StateChange.StateTransition(null, mediaPlayerService?.playbackState()))

        disposables = disposables +
                mediaPlayerService?.playbackStateChanged()?.subscribe(this) { updateContainerVisibility(it) }
    }

    private fun loadLiveTexts() {
        // Without a vocabulary the default texts and the change subscription both stay, so a later
        // vocabulary change retries.
        if (vocabularyService?.currentVocabulary() == null) return

        // Once the vocabulary is available, further changes are not followed
        vocabularyService?.vocabularyChanged()?.unsubscribe(this)
        // A missing translation gives an empty label, not the default text.
        liveText = vocabularyService?.translate("diva_live") ?: ""
        goToLiveText = vocabularyService?.translate("diva_go_live") ?: ""
        // Runs the current state again so the label shows the new text at once.
        mediaPlayerService?.let { setState(it.liveSyncState()) }
    }

    /**
     * Example: a live video that is PAUSED gives INVISIBLE, and the same video while playing gives
     * VISIBLE. INVISIBLE keeps the container's layout space.
     */
    private fun updateContainerVisibility(transition: StateChange.StateTransition<PlaybackState, PlaybackState>) {
        val container = switchLiveStateContainer ?: return

        container.visibility =
                if (player?.videoType() == 3) {
                    View.INVISIBLE
                } else if (player?.isLive() == true && transition.current == PlaybackState.PAUSED) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
    }

    private fun updatePlayer(change: Pair<MediaTime?, MediaTime?>) {
        // Only the new video is kept; the previous one in first is ignored.
        player = change.second

        // Visibility depends on player, so it is evaluated again with the current playback state.
        mediaPlayerService?.let { mvs ->
            updateContainerVisibility(StateChange.StateTransition(null, mvs.playbackState()))
        }
    }

    /**
     * For LIVE_SYNC the icon, label and click action are liveDrawable, liveText and no action. For
     * any other type they are goToLiveDrawable, goToLiveText and a tracked goToLive.
     */
    private fun setState(b: StreamType): Unit {
        switchLiveStateIcon?.background = if (b == StreamType.LIVE_SYNC) {
            liveDrawable
        } else {
            goToLiveDrawable
        }

        // The label also picks up translated texts when loadLiveTexts calls this after loading
        // them.
        switchLiveStateLabel?.text = if (b == StreamType.LIVE_SYNC) liveText else goToLiveText
        // The listener is replaced on every state change and captures b, so a click acts on the
        // state applied last.
        switchLiveStateContainer?.setOnClickListener {
            if (b === StreamType.LIVE_SYNC) {
                return@setOnClickListener
            }
            analyticsService?.trackGoToLive()

            mediaPlayerService?.goToLive()
        }
    }

    override fun release() {
        // Every later use of these services is null-safe, so after this, clicks and vocabulary
        // callbacks do nothing.
        analyticsService = null
        mediaPlayerService = null
        vocabularyService = null
        switchLiveStateContainer?.setOnClickListener(null)
        super.release()
    }
}
