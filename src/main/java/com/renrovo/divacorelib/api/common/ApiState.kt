/*
 * Three API states with integer codes; each check compares against its constant's code.
 */
package com.renrovo.divacorelib.api.common

enum class ApiState(val value: Int = 0) {
    DISABLED(0),
    READY(1),
    ACTIVE(2);

    fun isActive() = value == ACTIVE.value
    fun isDisabled() = value == DISABLED.value
    fun isReady() = value == READY.value
}
