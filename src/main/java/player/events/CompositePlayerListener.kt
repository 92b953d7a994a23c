/*
 * Fans each player callback out to the listeners added so far, calling them in the order they were
 * added on the caller's thread. An exception thrown by one listener propagates and skips the
 * listeners after it.
 */
package player.events

import analytics.events.AnalyticsEvent
import app.action.ActionResponse
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.VideoMetadataClean
import diva.error.VideoError
import java.util.Date

class CompositePlayerListener : DivaEventListener {
    /**
     * Duplicates are kept, so a listener added twice is called twice for each event.
     */
    private val listeners = mutableListOf<DivaEventListener>()

    fun addListener(listener: DivaEventListener?) {
        // A null listener is ignored, so callers can pass optional listeners without checking.
        listener?.let { listeners.add(it) }
    }

    override fun onPlayerPosition(item: Long, absolutePosition: Date) {
        listeners.forEach { it.onPlayerPosition(item, absolutePosition) }
    }

    override fun onVideoError(error: VideoError, videoMetadata: VideoMetadataClean) {
        listeners.forEach { it.onVideoError(error, videoMetadata) }
    }

    override fun onAudioTrackSelected(track: String) {
        listeners.forEach { it.onAudioTrackSelected(track) }
    }

    override fun onClosedCaptionTrackSelected(track: String) {
        listeners.forEach { it.onClosedCaptionTrackSelected(track) }
    }

    override fun onAnalyticsCallback(event: AnalyticsEvent) {
        listeners.forEach { it.onAnalyticsCallback(event) }
    }

    override fun onExit() {
        listeners.forEach { it.onExit() }
    }

    override fun onCustomActionResponse(payload: ActionResponse) {
        listeners.forEach { it.onCustomActionResponse(payload) }
    }
}
