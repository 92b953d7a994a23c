package player.analytics

import analytics.events.c_2
import app.action.a_2
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.VideoMetadataClean
import diva.error.g_2
import axis.log.LogManager
import java.util.Date

/**
 * Each callback only writes one info line to the default logger. The class is open so subclasses
 * can override single callbacks.
 */
open class PlayerEventLogger : DivaEventListener {

    companion object {
        private val TAG = PlayerEventLogger::class.java.name
    }

    override fun onAnalyticsCallback(event: c_2) {
        LogManager.getDefaultLogger().i(TAG, "Analytics event: ${event.a}")
    }

    override fun onVideoError(error: g_2, videoMetadata: VideoMetadataClean) {
        // videoMetadata is not part of the message.
        LogManager.getDefaultLogger().i(TAG, "Video error: ${error.e()}")
    }

    override fun onAudioTrackSelected(track: String) {
        LogManager.getDefaultLogger().i(TAG, "Audio track selected: $track")
    }

    override fun onClosedCaptionTrackSelected(track: String) {
        LogManager.getDefaultLogger().i(TAG, "Closed caption track selected: $track")
    }

    override fun onExit() {
        LogManager.getDefaultLogger().i(TAG, "Exit")
    }

    override fun onPlayerPosition(relativePosition: Long, absolutePosition: Date) {
        // Only the arrival of a position report is logged, not its values.
        LogManager.getDefaultLogger().i(TAG, "On player position")
    }

    override fun onCustomActionResponse(payload: a_2) {
        LogManager.getDefaultLogger().i(TAG, "Custom action button has been pressed")
    }
}
