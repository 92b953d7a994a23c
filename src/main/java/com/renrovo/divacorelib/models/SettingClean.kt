/*
 * Groups every settings section into one immutable, Java-serializable value, with each property
 * mapped to a JSON key through Gson's @SerializedName. Only customTemplate is nullable and
 * defaults to null, so every other section must be passed to the constructor.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SettingClean (
        @SerializedName("general") val general: GeneralClean,
        @SerializedName("colours") val colours: ColoursClean,
        @SerializedName("alerts") val alerts: AlertsClean,
        @SerializedName("customPlayByPlay")  val customPlayByPlay: List<CustomPlayByPlayClean>,
        @SerializedName("ecommerce")  val ecommerce: EcommerceClean,
        @SerializedName("highlights")  val highlights: HighlightsClean,
        @SerializedName("melmeTix")  val melmeTix: MelmeTixClean,
        @SerializedName("mediaTracking")  val mediaTracking: MediaTrackingClean,
        @SerializedName("multicam")  val multicam: MulticamSettingClean,
        @SerializedName("pushEngine")  val pushEngine: PushEngineClean,
        @SerializedName("syncDataPanels")  val syncDataPanels: SyncDataPanelsClean,
        @SerializedName("videoCast") val videoCast: VideoCastClean,
        @SerializedName("customTemplate")  val customTemplate: String? = null
) : Serializable {

    companion object {
        /**
         * This is a fixed serialization version id, and changing it makes instances serialized
         * before the change fail to deserialize.
         */
        private const val serialVersionUID = 123L
    }

}
