/*
 * Holds one timed push item with an optional body. Items sort by time code alone, while equality
 * and the cached hash cover all five constructor fields, so two unequal items with the same time
 * code compare as zero.
 */
package com.renrovo.divacorelib.pushengine

import java.util.Date
import java.util.Objects

data class PlayByPlay (
        val id: String,
        val timecode: Date,
        val type: PushMessageType?,
        val refbody: String?,
        val body: PushBody?
) : Comparable<PlayByPlay> {
    val idValue get() = id
    val timecodeValue get() = timecode
    val typeValue get() = type
    val bodyValue get() = body

    /** Items sort by their time code. */
    override fun compareTo(other: PlayByPlay) = timecode.compareTo(other.timecode)

    /**
     * True only when the body is a PlayByPlayBodyChp whose title is neither null nor blank; a null
     * or other body gives false.
     */
    fun hasTitle(): Boolean {
        if (body is PlayByPlayBodyChp) {
            return !body.title.isNullOrBlank()
        }
        return false
    }

    /**
     * Equality compares the id, time code, type, ref body and body of two play-by-play items.
     */
    override fun equals(other: Any?): Boolean {
        return other is PlayByPlay && id == other.id && timecode == other.timecode && type == other.type && refbody == other.refbody && body == other.body
    }

    /**
     * Set on the first hashCode call and returned on later calls; equality ignores it.
     */
    var cachedHash : Int? = null

    override fun hashCode() : Int {
        cachedHash?.let { return it }

        val newHash = Objects.hash(this.id, this.timecode, this.type, this.refbody, this.body)
        cachedHash = newHash
        return newHash
    }
}
