package com.renrovo.divamobilelib.utils

/**
 * The values that the player's Java services pass through their streams: a state change (the
 * previous and the current value) and an analytics event (type, interactive, parameters).
 */
object ChangeEvent {
    class Change<A, B>(@JvmField val previous: A, @JvmField val current: B)

    class TrackingEvent<A, B, C>(val first: A, val second: B, val third: C)
}
