/*
 * Multicam options of one video: a video list url and three optional flags, each null when the
 * JSON leaves it out.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The multicam section of video metadata.
 */
data class Multicam(
        @SerializedName("videoListUrl") val videoListUrl: String? = null,
        @SerializedName("enable360Cameras") val enable360Cameras: Boolean? = null,
        @SerializedName("enableVRFor360Cameras") val enableVRFor360Cameras: Boolean? = null,
        @SerializedName("pitchViewEnabled") val pitchViewEnabled: Boolean? = null
) : Serializable {
    companion object {
        /**
         * Fixed across field changes for Java serialization.
         */
        private const val serialVersionUID = 123L
    }
}
