/*
 * Non-null form of the alert settings: the three BigDecimal timings have no defaults and must be
 * passed on construction, while the path defaults to an empty string.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigDecimal

data class AlertsClean (
        @SerializedName("alertsPath")
        val alertsPath: String = "",
        @SerializedName("pollingInterval")
        val pollingInterval: BigDecimal,
        @SerializedName("delayTime")
        val delayTime: BigDecimal,
        @SerializedName("displayTime")
        val displayTime: BigDecimal
) : Serializable {
    companion object{
        private const val serialVersionUID = 123L
    }
}
