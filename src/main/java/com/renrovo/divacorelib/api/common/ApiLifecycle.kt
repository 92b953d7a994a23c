/*
 * Lifecycle contract for an API: three state transitions, disposal, state queries and a name.
 */
package com.renrovo.divacorelib.api.common

interface ApiLifecycle {
    fun markReady()
    fun disable()
    fun activate()
    fun dispose()
    fun isActive(): Boolean
    fun isDisabled(): Boolean
    fun isReady(): Boolean
    val apiName: String
}
