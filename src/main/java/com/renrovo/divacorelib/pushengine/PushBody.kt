package com.renrovo.divacorelib.pushengine

/**
 * Base of the play-by-play bodies; holds no state, so any two bodies are equal at this level.
 */
abstract class PushBody {
    override fun equals(other: Any?): Boolean = other is PushBody

    override fun hashCode(): Int = 0
}
