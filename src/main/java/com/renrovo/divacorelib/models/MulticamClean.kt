/*
 * Same four multicam keys as Multicam, each required and non-null, so a builder must resolve any
 * missing flag first.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Non-null form of Multicam.
 */
data class MulticamClean(
        @SerializedName("videoListUrl") val videoListUrl: String,
        @SerializedName("enable360Cameras") val enable360Cameras: Boolean,
        @SerializedName("enableVRFor360Cameras") val enableVRFor360Cameras: Boolean,
        @SerializedName("pitchViewEnabled") val pitchViewEnabled: Boolean
) : Serializable {
    companion object {
        /**
         * Shared fixed UID for Java serialization.
         */
        private const val serialVersionUID = 123L
    }
}
