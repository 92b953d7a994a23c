package app.player

import java.util.Date

/**
 * A player position: milliseconds from the start of the video (first) and the wall-clock time it stands for (second).
 */
typealias PlaybackTime = Pair<Long, Date>
