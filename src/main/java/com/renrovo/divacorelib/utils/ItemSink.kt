package com.renrovo.divacorelib.utils

/**
 * A collection that items are added to and removed from one at a time.
 */
interface ItemSink<T> {
    fun add(item: T)
    fun remove(item: T)
    fun clear()
}
