package com.renrovo.divamobilelib.events

/**
 * Something that holds a subscription or a resource until it is disposed.
 */
fun interface Disposable {
    fun dispose()
}
