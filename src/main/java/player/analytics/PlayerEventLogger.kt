/*
 * Acts as a DivaEventListener whose callbacks each log one debug line through LogManager's default
 * logger. Most of the values passed in are left out of the message.
 */
package player.analytics

import analytics.events.AnalyticsEvent
import app.action.ActionResponse
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.VideoMetadataClean
import diva.error.VideoError
import axis.log.LogManager
import java.util.Date

/**
 * Each callback only writes one debug line to the default logger. The class is open so subclasses
 * can override single callbacks.
 */
open class PlayerEventLogger : DivaEventListener {

    companion object {
        /**
         * This is the full name of PlayerEventLogger itself, so subclasses still log under this
         * tag.
         */
        private val TAG = PlayerEventLogger::class.java.name
    }

    override fun onAnalyticsCallback(event: AnalyticsEvent) {
        // Only the event type is logged, not the rest of the event.
        LogManager.getDefaultLogger().debug(TAG, "Analytics event: ${event.type}")
    }

    /**
     * Only the error message is logged, and videoMetadata is not used.
     */
    override fun onVideoError(error: VideoError, videoMetadata: VideoMetadataClean) {
        LogManager.getDefaultLogger().debug(TAG, "Video error: ${error.message}")
    }

    override fun onAudioTrackSelected(track: String) {
        LogManager.getDefaultLogger().debug(TAG, "Audio track selected: $track")
    }

    override fun onClosedCaptionTrackSelected(track: String) {
        LogManager.getDefaultLogger().debug(TAG, "Closed caption track selected: $track")
    }

    override fun onExit() {
        LogManager.getDefaultLogger().debug(TAG, "Exit")
    }

    /**
     * Neither position value appears in the line, only the fact that an update arrived.
     */
    override fun onPlayerPosition(relativePosition: Long, absolutePosition: Date) {
        LogManager.getDefaultLogger().debug(TAG, "On player position")
    }

    /**
     * The payload is not included in the message.
     */
    override fun onCustomActionResponse(payload: ActionResponse) {
        LogManager.getDefaultLogger().debug(TAG, "Custom action button has been pressed")
    }
}
