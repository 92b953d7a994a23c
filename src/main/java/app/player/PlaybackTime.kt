package app.player

import java.util.Date

/**
 * A player position: milliseconds from the start of the video and the wall-clock time it stands for.
 */
data class PlaybackTime(val position: Long, val absolute: Date)
