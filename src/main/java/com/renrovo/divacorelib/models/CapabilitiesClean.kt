/*
 * Holds the same flags under the same serialized names as Capabilities, but as non-null Booleans
 * defaulting to true, so code reading a flag gets a plain true or false without null checks.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CapabilitiesClean(
    @SerializedName("score") val score: Boolean = true,
    @SerializedName("alternateCommentary") val alternateCommentary: Boolean = true,
    @SerializedName("relevantCommentary") val relevantCommentary: Boolean = true,
    @SerializedName("chapters") val chapters: Boolean = true,
    @SerializedName("commentary") val commentary: Boolean = true,
    @SerializedName("timeline") val timeline: Boolean = true,
    @SerializedName("title") val title: Boolean = true,
    @SerializedName("multicam") val multicam: Boolean = true,
    @SerializedName("multicam360") val multicam360: Boolean = true,
    @SerializedName("dataPanels") val dataPanels: Boolean = true,
    @SerializedName("snapStats") val snapStats: Boolean = true,
    @SerializedName("vr")val vr:Boolean = true,
    @SerializedName("cc")val cc:Boolean = true,
    @SerializedName("userAudioSelection")val userAudioSelection:Boolean = true,
):Serializable{
    companion object {
        /**
         * Fixed so Java deserialization matches streams written under this value; it equals the
         * one in Capabilities but applies only within this class.
         */
        private const val serialVersionUID = 123L
    }
}
