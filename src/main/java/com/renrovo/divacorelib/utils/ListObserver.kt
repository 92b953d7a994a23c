/*
 * Receives one call per single item added or removed.
 */
package com.renrovo.divacorelib.utils

interface ListObserver<T> {
    fun onAdded(item: T)
    fun onRemoved(item: T)
}
