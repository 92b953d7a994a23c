/*
 * A map key pairing a video id with a cast flag, where equality compares both fields.
 */
package com.renrovo.divaboadapter.sessionid

internal data class VideoCastState(private val videoId: String, private val castSession: Boolean) {
    fun isCasting(): Boolean = castSession

    @Suppress("unused")
    fun getVideoIdentifier(): String = videoId
}
