package com.renrovo.divacorelib.models

/**
 * Player state, from creation through playback to stop.
 */
enum class State {
    NULL,
    CREATED,
    STARTED,
    RESUMED,
    BUFFERING,
    PLAYING,
    PAUSED,
    STOPPED
}
