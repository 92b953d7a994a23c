/*
 * Mutable settings for entitlement and heartbeat calls, with a default for every field.
 */
package com.renrovo.divacorelib.entitlement

/**
 * heartBeatInterval defaults to 5 * 60 * 1000 = 300000, five minutes in milliseconds, and
 * failOnNetworkError defaults to true.
 */
data class SettingsEntitlementCheckModel(
    var processingUrlCallPath: String = "",
    var other: String = "",
    var secretTxt: String = "",
    var failOnNetworkError: Boolean = true,
    var heartBeatCallPath: String = "",
    var heartBeatInterval: Long = 5 * 60 * 1000L //default
    ) {

    override fun toString(): String {
        return "SettingsEntitlementCheckModel(" +
                "processingUrlCallPath=$processingUrlCallPath, " +
                "other=$other, " +
                "secretTxt=$secretTxt, " +
                "failOnNetworkError=$failOnNetworkError, " +
                "heartBeatCallPath=$heartBeatCallPath, " +
                "heatBeatInterval=$heartBeatInterval)"
    }
}
