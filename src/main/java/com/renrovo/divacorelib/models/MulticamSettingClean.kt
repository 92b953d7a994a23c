/*
 * Both flags default to true and the two urls to an empty default, so Kotlin emits a no-argument
 * constructor and Gson keeps those defaults for missing keys; fallbackImage alone stays nullable.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Non-null form of MulticamSetting; every field has a default.
 */
data class MulticamSettingClean(
        @SerializedName("enable360Cameras") val enable360Cameras: Boolean = true,
        @SerializedName("videoListUrl") val videoListUrl: String = "",
        @SerializedName("fieldConfigUrl") val fieldConfigUrl: String = "",
        @SerializedName("isVREnabledFor360video") val isVREnabledFor360video: Boolean = true,
        @SerializedName("fallbackImage") val fallbackImage: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 123L
    }
}
