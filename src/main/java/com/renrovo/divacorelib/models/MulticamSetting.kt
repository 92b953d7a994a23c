/*
 * Multicam section of the settings with five nullable keys; the VR flag is read from
 * isVREnabledFor360video, not the enableVRFor360Cameras key of the per-video Multicam.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The multicam section of the settings; every field may be absent.
 */
data class MulticamSetting(
        @SerializedName("enable360Cameras") val enable360Cameras: Boolean? = null,
        @SerializedName("videoListUrl") val videoListUrl: String? = null,
        @SerializedName("fieldConfigUrl") val fieldConfigUrl: String? = null,
        @SerializedName("isVREnabledFor360video") val isVREnabledFor360video: Boolean? = null,
        @SerializedName("fallbackImage") val fallbackImage: String? = null
) : Serializable {
    companion object {
        /**
         * Fixed for Java serialization.
         */
        private const val serialVersionUID = 123L
    }
}
