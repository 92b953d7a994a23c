/*
 * Renders the player's subtitle cues in a child ExoPlayer subtitle view and shows or hides itself
 * by the engine's subtitles-hidden flag. attachEngine finds the child, resets its style and cues,
 * registers as player listener and subscribes to the flag; detachEngine reverses both
 * registrations through the stored engine, so it clears that reference only afterwards.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import logging.MetadataLogger

class SubtitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BaseDivaView(context, attrs, defStyleAttr), Player.Listener {

    var divaEngine: DivaEngine? = null

    override fun detachEngine() {
        divaEngine?.uiService?.subtitlesHiddenObservable?.unsubscribe(this)
        divaEngine?.playerProvider?.playerService?.player?.removeListener(this)
        // Cleared only after unregistering, since both calls above reach the player and UI service
        // through this reference.
        divaEngine = null;
        super.detachEngine()
    }

    override fun attachEngine(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine
        subtitleView = findViewById(R.id.subtitles)
        subtitleView?.setUserDefaultStyle()
        subtitleView?.setUserDefaultTextSize()
        // Starts empty so cues from an earlier attach do not linger.
        subtitleView?.setCues(null)
        divaEngine.playerProvider.playerService.player.addListener(this)

        // Applies the current flag immediately rather than waiting for a change.
        setSubtitlesVisible(!divaEngine.uiService.isSubtitlesHidden)
        this.divaEngine?.uiService?.subtitlesHiddenObservable?.subscribe(this, {
            setSubtitlesVisible(!it)
        })
    }

    private var subtitleView: com.google.android.exoplayer2.ui.SubtitleView? = null

    fun setSubtitlesVisible(visible: Boolean) {
        if (visible) {
            this.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so hidden subtitles take no layout space.
            this.visibility = View.GONE
        }
    }

    override fun onCues(cues: MutableList<Cue>) {
        // Null before attachEngine finds the child, so cues arriving earlier are dropped.
        subtitleView?.setCues(cues)
    }

    override fun onMetadata(metadata: Metadata) {
        MetadataLogger.log(metadata)
    }
}
