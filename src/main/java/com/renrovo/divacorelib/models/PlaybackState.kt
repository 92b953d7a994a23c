package com.renrovo.divacorelib.models

/**
 * The playback modes a video metadata request depends on; a change in either restarts the video.
 */
data class PlaybackState(val chromecastMode: Boolean = false, val hdrMode: Boolean = false)
