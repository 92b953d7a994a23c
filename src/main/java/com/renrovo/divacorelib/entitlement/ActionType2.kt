/*
 * Two fixed action kinds, Entitlement and HeartBeat, whose toString returns the name passed to the
 * private constructor.
 */
package com.renrovo.divacorelib.entitlement

sealed class ActionType2 private constructor(val name: String) {
    internal object EntitlementAction : ActionType2("Entitlement")
    internal object HeartBeatAction : ActionType2("HeartBeat")

    override fun toString(): String {
        return name
    }
}
