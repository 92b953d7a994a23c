/*
 * Pairs a video id, which can be reassigned, with a fixed playback state.
 */
package app.chapters

import com.renrovo.divacorelib.models.PlaybackState

data class VideoMetadataRequestModel(var videoId: String, val playbackState: PlaybackState)
