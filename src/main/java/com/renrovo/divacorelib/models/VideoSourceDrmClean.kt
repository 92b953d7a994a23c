/*
 * Non-null form of the DRM settings: headers must be supplied, while type, token and licenseUrl
 * keep non-null defaults.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoSourceDrmClean(
    @SerializedName("type") val type: VideoSourceDrmType = VideoSourceDrmType.none,
    @SerializedName("headers") val headers: List<VideoSourceDrmHeaderClean>,
    @SerializedName("token") val token: String = "",
    @SerializedName("licenseUrl") val licenseUrl: String = ""
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 123L
    }

}
