/*
 * Describes the commands a player can be sent as a closed set of immutable data classes; every
 * variant carries an interactive flag that defaults to false, and each toString gives a short
 * call-like form such as play(interactive=false).
 */
package app.player

import java.util.Date

sealed class PlayerCommand{
    data class Play(val interactive : Boolean = false) : PlayerCommand() {
        override fun toString() = "play(interactive=$interactive)"
    }
    data class Pause(val interactive : Boolean = false) : PlayerCommand() {
        override fun toString() = "pause(interactive=$interactive)"
    }
    data class Mute(val value : Boolean, val interactive : Boolean = false) : PlayerCommand() {
        override fun toString() = "mute(value=$value, interactive=$interactive)"
    }
    data class Seek(val value : Long, val interactive : Boolean = false) : PlayerCommand() {
        override fun toString() = "seek(value=$value, interactive=$interactive)"
    }
    /**
     * Targets a wall-clock Date, unlike Seek, which takes a Long value.
     */
    data class SeekAbsolute(val value: Date, val interactive : Boolean = false) : PlayerCommand() {
        override fun toString() = "seekAbsolute(value=$value, interactive=$interactive)"
    }
    data class PlaybackRate(val value : Float, val interactive : Boolean = false) : PlayerCommand() {
        override fun toString() = "playbackRate(value=$value, interactive=$interactive)"
    }
    data class Volume(val value : Float, val interactive : Boolean = false) : PlayerCommand() {
        override fun toString() = "volume(value=$value, interactive=$interactive)"
    }
    /**
     * Switches to videoId; both deeplinks default to null, and preroll defaults to true but is
     * nullable, so callers can also pass null as a third state.
     */
    data class VideoSwitch(
        val videoId : String,
        val absoluteDeeplink : Date? = null,
        val relativeDeeplink : Long? = null,
        val preroll: Boolean? = true,
        val interactive : Boolean = false
    ) : PlayerCommand() {
        override fun toString() =
            "videoSwitch(videoId=$videoId, absoluteDeeplink=$absoluteDeeplink, relativeDeeplink=$relativeDeeplink, preroll=$preroll, interactive=$interactive)"
    }
}
