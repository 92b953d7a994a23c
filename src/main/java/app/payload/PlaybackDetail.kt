package app.payload

/** What a playback event reports about the video's position and timing. */
data class PlaybackDetail(
    val path: String? = null,
    val waitTime: Long? = null,
    val position: Int? = null,
    val duration: Int? = null,
    val seconds: Int? = null,
    val percent: Int? = null,
    val bitrate: Int? = null,
    val countdown: Int? = null,
    val nextItem: NextPlaybackItem? = null
)
