/*
 * Wraps an optional DivaEventListener and forwards every callback to it unchanged, except onExit.
 * onExit runs the supplied closure instead and never reaches the wrapped listener.
 * ModalVideoService builds one around the configured listener, so exiting the modal player closes
 * the modal view.
 */
package com.renrovo.divamobilelib.services

import analytics.events.AnalyticsEvent
import app.action.ActionResponse
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.VideoMetadataClean
import diva.error.VideoError
import java.util.Date

internal class ModalVideoDivaListener(private val original: DivaEventListener?, private val onExitClosure: () -> Unit): DivaEventListener {
    override fun onPlayerPosition(position: Long, absolutePosition: Date) {
        // When original is null, forwarded events are silently dropped.
        original?.onPlayerPosition(position, absolutePosition)
    }

    override fun onExit() {
        // The closure runs even when original is null.
        onExitClosure()
    }

    override fun onAudioTrackSelected(track: String) {
        original?.onAudioTrackSelected(track)
    }

    override fun onClosedCaptionTrackSelected(track: String) {
        original?.onClosedCaptionTrackSelected(track)
    }

    override fun onAnalyticsCallback(event: AnalyticsEvent) {
        original?.onAnalyticsCallback(event)
    }

    override fun onVideoError(error: VideoError, videoMetadata: VideoMetadataClean) {
        original?.onVideoError(error, videoMetadata)
    }

    override fun onCustomActionResponse(payload: ActionResponse) {
        original?.onCustomActionResponse(payload)
    }

}
