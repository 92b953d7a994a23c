/*
 * Holds bitrate preferences read from the JSON keys max, min, starting and useLast. All four
 * fields are nullable, and useLast defaults to false.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class BitratePrefs
(
        @SerializedName("max")
        val max: BigDecimal? = null,
        @SerializedName("min")
        val min: BigDecimal? = null,
        @SerializedName("starting")
        val starting: BigDecimal? = null,
        @SerializedName("useLast")
        val useLast: Boolean? = false
):Serializable{    companion object {
    /**
     * The fixed UID lets stored instances stay readable after compatible class changes.
     */
    private const val serialVersionUID = 123L
}}
