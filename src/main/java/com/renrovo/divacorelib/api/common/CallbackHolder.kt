package com.renrovo.divacorelib.api.common

/**
 * Keeps at most one callback; setting it replaces any earlier one, and dispatch silently drops the
 * value when none is set.
 */
internal class CallbackHolder<T> {
    private var callback: ((T) -> Unit)? = null
    fun setCallback(callback: (T) -> Unit) {
        this.callback = callback
    }

    fun clear() {
        callback = null
    }

    fun dispatch(o: T) {
        callback?.invoke(o)
    }
}
