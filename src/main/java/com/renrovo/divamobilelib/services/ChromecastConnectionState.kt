package com.renrovo.divamobilelib.services

/**
 * The state of the cast session that the player follows.
 */
enum class ChromecastConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
