/*
 * Holds a typed text entry with seek offset, game time and optional video reference data, plus
 * getter aliases for seven fields; hand-written equality and hashing cover all eleven constructor
 * fields.
 */
package com.renrovo.divacorelib.pushengine

import java.util.Objects

data class PlayByPlayBodyPbpCom(
        val type: String,
        val text: String,
        val seekOffset: Long,
        val gameTime: String,
        val mode: String?,
        val opponent: String?,
        val priority: Int?,
        val videoRef: String?,
        val videoRefVersion: String?,
        val videoRefPlatforms: ArrayList<String>?,
        val video360Platforms: ArrayList<String>?) : PushBody() {
    val typeValue get() = type
    val textValue get() = text
    val seekOffsetValue get() = seekOffset
    val gameTimeValue get() = gameTime
    val videoRefValue get() = videoRef
    val videoRefPlatformsValue get() = videoRefPlatforms
    val video360PlatformsValue get() = video360Platforms

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class matching means a subclass instance never equals this one.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as PlayByPlayBodyPbpCom

        if (type != other.type) return false
        if (text != other.text) return false
        if (seekOffset != other.seekOffset) return false
        if (gameTime != other.gameTime) return false
        if (mode != other.mode) return false
        if (opponent != other.opponent) return false
        if (priority != other.priority) return false
        if (videoRef != other.videoRef) return false
        if (videoRefVersion != other.videoRefVersion) return false
        // ArrayList equality compares elements in order, so the same platforms listed in a
        // different order are unequal.
        if (videoRefPlatforms != other.videoRefPlatforms) return false
        if (video360Platforms != other.video360Platforms) return false

        return true
    }

    /**
     * Hashes the same eleven fields that equals compares; listing priority before opponent changes
     * the hash value but keeps it consistent with equals.
     */
    override fun hashCode(): Int = Objects.hash(
            type,
            text,
            seekOffset,
            gameTime,
            mode,
            priority,
            opponent,
            videoRef,
            videoRefVersion,
            videoRefPlatforms,
            video360Platforms)
}
