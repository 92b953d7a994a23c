/*
 * Hands out one random UUID per video and cast-flag pair, creating it on first request and reusing
 * it until that pair is removed or the map is cleared.
 */
package com.renrovo.divaboadapter.sessionid

import java.util.UUID

class SessionIdGenerator {
    private var sessionIds: MutableMap<VideoCastState, UUID> = LinkedHashMap()

    fun clear() = sessionIds.clear()

    fun remove(videoId: String, castSession: Boolean = false) {
        sessionIds.remove(VideoCastState(videoId, castSession))
    }

    fun getSessionId(videoId: String, castSession: Boolean = false): UUID {
        // The cast flag is part of the key, so one video gets separate ids for local and cast
        // playback.
        val key = VideoCastState(videoId, castSession)
        var sessionId = sessionIds[key]

        sessionId?.let {
            return it
        } ?: run {
            val newSessionId = UUID.randomUUID()
            sessionIds[key] = newSessionId
            return newSessionId
        }
    }
}
