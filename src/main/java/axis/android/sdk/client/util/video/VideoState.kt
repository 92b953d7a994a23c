package axis.android.sdk.client.util.video

/**
 * What the player reports with a video event: the audio and subtitle languages in use, the watched
 * range and position in seconds, and where the playback came from.
 */
data class VideoState(
    val audioLanguage: String?,
    val subtitleLanguage: String?,
    val startRangeSeconds: Long?,
    val endRangeSeconds: Long?,
    val durationRangeSeconds: Long?,
    val positionSeconds: Long?,
    val source: String?
)
