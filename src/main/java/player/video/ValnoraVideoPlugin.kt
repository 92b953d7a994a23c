package player.video

import com.google.android.exoplayer2.ExoPlayer
import youbora.PlayerAdapter

/**
 * The Valnora (Youbora) adapter of an ExoPlayer: reports the bitrate and duration that the tracker
 * sets, or else the player's bandwidth estimate and duration, and the player's audio errors.
 */
class ValnoraVideoPlugin(player: ExoPlayer) : PlayerAdapter<ExoPlayer>(player) {

    private val listener = PlayerAnalyticsListener(this)
    private var bitrate: Long? = null
    private var durationMs: Long? = null

    init {
        player.addAnalyticsListener(listener)
    }

    fun release() {
        player.removeAnalyticsListener(listener)
    }

    fun setBitrate(bitrate: Long) {
        this.bitrate = bitrate
    }

    fun setDuration(durationMs: Long) {
        this.durationMs = durationMs
    }

    /** The video's metadata is loaded, before its view starts. */
    fun trackVideoLoaded() {
        send("init")
    }

    override fun getBitrate(): Long? = bitrate ?: listener.bitrateEstimate.takeIf { it > 0 }

    override fun getDuration(): Double? = (durationMs ?: player.duration.takeIf { it > 0 })?.toDouble()
}
