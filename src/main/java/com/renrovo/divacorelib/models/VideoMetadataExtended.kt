/*
 * Bundles clean video metadata with its chosen source, playback state and error, and derives
 * offset-adjusted times from them. Both time getters pass the preferred source's offset, cut to a
 * whole Long, to extension helpers on the metadata, and they return 0 when the metadata is null.
 * needToRestartVideo compares this instance with a newer one to decide whether playback must start
 * over.
 */
package com.renrovo.divacorelib.models

import app.clean.copyInvalidSource
import app.clean.getProgramTimeMs
import app.clean.getTrimInMs
import app.clean.isPreferredSourceChanged
import diva.error.DivaException

data class VideoMetadataExtended(
    val videoMetadata: VideoMetadataClean? = null,
    val preferredVideoSource: VideoSourceClean = copyInvalidSource(),
    val playbackState: PlaybackState? = null,
    val error: DivaException? = null
) {

    private var timeCodeInWithOffsetCache = 0L

    private var triminWithOffsetCache: Long = 0L

    val timeCodeInWithOffset: Long
        get() {
            if (videoMetadata != null) {
                // BigDecimal.toLong drops any fraction, so an offset of 1.9 is passed as 1.
                return videoMetadata.getProgramTimeMs(preferredVideoSource.offset.toLong())
            }
            return 0L
        }

    val triminWithOffset: Long
        get() {
            if (videoMetadata != null) {
                return videoMetadata.getTrimInMs(preferredVideoSource.offset.toLong())
            }
            return 0L
        }

    fun needToRestartVideo(newMetadata: VideoMetadataExtended?): Boolean {
        // Any single difference is enough to restart: a null new value, a changed preferred source
        // (checked only when the current metadata is non-null), errors that are not equal by
        // equals, or a new chromecast or HDR mode.
        return newMetadata == null ||
                (videoMetadata != null && videoMetadata.isPreferredSourceChanged(preferredVideoSource, newMetadata.videoMetadata, newMetadata.preferredVideoSource)) ||
                !(newMetadata.error == error) ||
                isPlaybackStateChanged(newMetadata.playbackState)
    }

    private fun isPlaybackStateChanged(newPlaybackState: PlaybackState?): Boolean {
        // Null-safe calls make a null state match a state whose two modes are both null, so that
        // pair counts as unchanged.
        if (playbackState?.chromecastMode == newPlaybackState?.chromecastMode && playbackState?.hdrMode == newPlaybackState?.hdrMode) return false
        return true
    }

    fun dispose() {
        timeCodeInWithOffsetCache = 0L
        triminWithOffsetCache = 0L
    }
}
