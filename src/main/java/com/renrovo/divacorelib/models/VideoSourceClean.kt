/*
 * Holds the same source fields and JSON keys as VideoSource, but every field is non-null: drm and
 * offset must be given, and name, daiType and hdrType have defaults.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class VideoSourceClean(
    @SerializedName("uri")      val uri: String,
    @SerializedName("format")   val format: String,
    @SerializedName("name")     val name: String = "same-as-format",
    @SerializedName("drm")      val drm: VideoSourceDrmClean,
    @SerializedName("daiType")  val daiType: DaiType = DaiType.none,
    @SerializedName("hdrType")  val hdrType: HdrType = HdrType.none,
    @SerializedName("offset")   val offset: BigDecimal
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 123L
    }
}
