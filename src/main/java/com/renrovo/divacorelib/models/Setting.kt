/*
 * Groups the settings file's sections, each under its own JSON key. The general section has no
 * default, so Kotlin emits no no-argument constructor. Every other section is nullable with a null
 * default, including the customPlayByPlay list and the customTemplate text.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Player settings as read from the settings file. Only general must be present; cleanSetting
 * fills every other section from the defaults.
 */
data class Setting(
        @SerializedName("general") val general: General,
        @SerializedName("colours") val colours: Colours? = null,
        @SerializedName("alerts") val alerts: Alerts? = null,
        @SerializedName("customPlayByPlay") val customPlayByPlay: List<CustomPlayByPlay>? = null,
        @SerializedName("ecommerce") val ecommerce: Ecommerce? = null,
        @SerializedName("highlights") val highlights: Highlights? = null,
        @SerializedName("melmeTix") val melmeTix: MelmeTix? = null,
        @SerializedName("mediaTracking") val mediaTracking: MediaTracking? = null,
        @SerializedName("multicam") val multicam: MulticamSetting? = null,
        @SerializedName("pushEngine") val pushEngine: PushEngine? = null,
        @SerializedName("syncDataPanels") val syncDataPanels: SyncDataPanels? = null,
        @SerializedName("videoCast") val videoCast: VideoCast? = null,
        @SerializedName("customTemplate") val customTemplate: String? = null
) : Serializable {
    /**
     * The companion constant becomes a static field of Setting, as Java serialization requires.
     */
    companion object {
        /**
         * Fixed so field changes keep older streams readable.
         */
        private const val serialVersionUID = 123L
    }
}
