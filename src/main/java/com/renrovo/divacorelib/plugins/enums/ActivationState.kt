/*
 * Three activation states carry integer codes 0 to 2, and each is* check compares those codes.
 */
package com.renrovo.divacorelib.plugins.enums

enum class ActivationState(val value: Int = 0) {
    DISABLED(0),
    READY(1),
    ACTIVE(2);

    fun isActive(): Boolean {
        return this.value == ACTIVE.value
    }

    fun isDisabled(): Boolean {
        return this.value == DISABLED.value
    }

    fun isReady(): Boolean {
        return this.value == READY.value
    }
}
