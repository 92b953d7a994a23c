/*
 * Holds the same behaviour settings as Behaviour, but all fields are non-null. Callers must supply
 * seekInterval and autoEoPTime, while the other three fields fall back to their defaults.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class BehaviourClean(
        @SerializedName("spoilerMode")
        val spoilerMode: SpoilerMode = SpoilerMode.notSpoiled,
        @SerializedName("seekInterval")
        val seekInterval: BigDecimal,
        @SerializedName("autoEoPTime")
        val autoEoPTime: BigDecimal,
        @SerializedName("externalStreamingEnabled")
        val externalStreamingEnabled: Boolean = true,
        @SerializedName("timelineMode")
        val timelineMode: TimelineMode = TimelineMode.enhanced
):Serializable{    companion object {
    /**
     * Other model classes reuse 123L, which causes no conflict because serialization checks the
     * UID for each class separately.
     */
    private const val serialVersionUID = 123L
}}
