/*
 * Heartbeat setting; any interval at or below zero, default -1, disables it.
 */
package com.renrovo.divacorelib.entitlement

data class EntitlementConfiguration(var heartBeatInterval: Long = -1) {
    fun isHeartBeatEnabled() = heartBeatInterval > 0
}
