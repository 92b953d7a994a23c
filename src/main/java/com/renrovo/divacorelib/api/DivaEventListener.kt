/*
 * Callbacks a host implements to hear player events: exit, audio and caption track choices, video
 * errors with their metadata, playback position paired with a timestamp, analytics events and
 * custom action responses.
 */
package com.renrovo.divacorelib.api

import analytics.events.AnalyticsEvent
import app.action.ActionResponse
import com.renrovo.divacorelib.models.VideoMetadataClean
import diva.error.VideoError
import java.util.Date

interface DivaEventListener {
    fun onExit()
    fun onAudioTrackSelected(track: String)
    fun onClosedCaptionTrackSelected(track: String)
    fun onVideoError(error: VideoError, metadata: VideoMetadataClean)
    fun onPlayerPosition(position: Long, dateTime: Date)
    fun onAnalyticsCallback(event: AnalyticsEvent)
    fun onCustomActionResponse(response: ActionResponse)
}
