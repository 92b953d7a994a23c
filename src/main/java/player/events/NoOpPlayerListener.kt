/*
 * Implements each callback it overrides as a no-op returning Unit. Because the class is open, a
 * subclass can override just the events it cares about.
 */
package player.events

import analytics.events.AnalyticsEvent
import app.action.ActionResponse
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.VideoMetadataClean
import diva.error.VideoError
import java.util.Date

/**
 * Subclasses must override each callback separately, since none of these methods calls another.
 */
open class NoOpPlayerListener : DivaEventListener {
    override fun onPlayerPosition(item: Long, absolutePosition: Date) = Unit

    override fun onVideoError(error: VideoError, videoMetadata: VideoMetadataClean) = Unit

    override fun onAudioTrackSelected(track: String) = Unit

    override fun onClosedCaptionTrackSelected(track: String) = Unit

    override fun onAnalyticsCallback(event: AnalyticsEvent) = Unit

    override fun onExit() = Unit

    override fun onCustomActionResponse(payload: ActionResponse) = Unit
}
