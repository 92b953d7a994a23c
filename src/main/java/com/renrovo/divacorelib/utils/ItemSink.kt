package com.renrovo.divacorelib.utils

/**
 * onFailure receives the item itself, not an error. onFinished takes no item.
 */
interface ItemSink<T> {
    fun onSuccess(item: T)
    fun onFailure(item: T)
    fun onFinished()
}
