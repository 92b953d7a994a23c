/*
 * Entitlement and heartbeat settings; only the other field may be null.
 */
package com.renrovo.divaboadapter.settings.model

data class EntitlementCheck(
        val entitlementUrl : String,
        val heartbeatPollingInterval : Long,
        val heartbeatUrl : String,
        val other : String?
)
