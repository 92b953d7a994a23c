package app.util

import zj.n_2

/**
 * The nullable receiver lets callers use value.toObservable() on null without a safe call.
 */
fun <T> T?.toObservable(): n_2<T> = when (this) {
    null -> n_2.w()
    else -> n_2.O(this)
}
