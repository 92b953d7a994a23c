/*
 * Carries the DRM settings of a VideoSource (type, request headers, token and license URL), all
 * nullable, with token and licenseUrl defaulting to empty strings.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoSourceDrm(
        @SerializedName("type") val type: VideoSourceDrmType? = VideoSourceDrmType.none,
        @SerializedName("headers") val headers: List<VideoSourceDrmHeader>? = null,
        @SerializedName("token") val token: String? = "",
        @SerializedName("licenseUrl") val licenseUrl: String? = ""
) : Serializable {


    companion object {
        private const val serialVersionUID: Long = 123L
    }
}
