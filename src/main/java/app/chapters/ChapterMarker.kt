/*
 * Holds one chapter, with an end date computed from its start plus its duration. A marker is built
 * either from explicit values or from a play-by-play push message. The message constructor keeps
 * every default (empty id and title, both dates at Date(0)) when the body is not a chapter body or
 * its title is blank. withTimeCode copies a marker onto a new start and recomputes the end.
 */
package app.chapters

import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyChp
import java.util.Date

class ChapterMarker {
    var startDate: Date = Date(0L)
    var endDate: Date = Date(0L)
    var duration: Long = 0
    var title: String = ""
    var id: String = ""
    var flagged: Boolean = false
    var offset: Long = 0
    val isFlagged get() = flagged

    constructor(id: String, title: String, timeCodeIn: Date, duration: Long, flagged: Boolean = false, offset: Long) {
        this.id = id
        startDate = timeCodeIn
        this.duration = duration
        this.title = title
        this.flagged = flagged
        // Date time is in milliseconds, so a start of 10000 with a duration of 5000 gives an end
        // of 15000.
        endDate = Date(timeCodeIn.time + duration)
        this.offset = offset
    }

    constructor(playByPlay: PlayByPlay?, timeCodeIn: Date, duration: Long, flagged: Boolean = false, offset: Long) {
        // A body of any other type casts to null here and ends in the early return below.
        val bodyClass: PlayByPlayBodyChp? = playByPlay?.bodyValue as? PlayByPlayBodyChp
        val title = bodyClass?.titleValue
        val trimmedTitle = title?.trim() ?: ""

        // Entries without a usable chapter title keep the default values.
        if (title == null || trimmedTitle.isEmpty()) {
            return
        }

        this.id = playByPlay?.idValue ?: ""
        // The stored title keeps any surrounding whitespace; only the emptiness check uses the
        // trimmed copy.
        this.title = title
        startDate = timeCodeIn
        this.duration = duration
        this.flagged = flagged
        endDate = Date(timeCodeIn.time + duration)
        this.offset = offset
    }

    fun isInRange(date: Date): Boolean {
        // Both bounds are inclusive, so the exact end instant still counts as inside the chapter.
        return date.time >= startDate.time && date.time <= endDate.time
    }

    fun withTimeCode(timeCode: Date): ChapterMarker {
        return ChapterMarker(id, title, timeCode, duration, flagged, offset)
    }
}
