/*
 * Holds playback behaviour settings that Gson maps from the JSON keys named in each SerializedName
 * annotation. Every field is nullable, so an absent or null key can be kept as null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class Behaviour(
        @SerializedName("spoilerMode")
        val spoilerMode: SpoilerMode? = SpoilerMode.notSpoiled,
        @SerializedName("seekInterval")
        val seekInterval: BigDecimal? = null,
        @SerializedName("autoEoPTime")
        val autoEoPTime: BigDecimal? = null,
        @SerializedName("externalStreamingEnabled")
        val externalStreamingEnabled: Boolean? = true,
        @SerializedName("timelineMode")
        val timelineMode: TimelineMode? = TimelineMode.enhanced
):Serializable{    companion object {
    /**
     * The UID is fixed at 123L. Changing it makes previously serialized Behaviour objects fail to
     * deserialize with InvalidClassException.
     */
    private const val serialVersionUID = 123L
}}
