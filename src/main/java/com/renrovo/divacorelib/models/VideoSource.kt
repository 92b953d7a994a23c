/*
 * Describes one playable video source as read by Gson, where each JSON key matches its property
 * name; only uri and format are non-null, and every other field may be absent.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

data class VideoSource(
        @SerializedName("uri")      val uri: String,
        @SerializedName("format")   val format: String,
        @SerializedName("name")     val name: String? = "same-as-format",
        @SerializedName("drm")      val drm: VideoSourceDrm? = null,
        @SerializedName("daiType")  val daiType: DaiType? = DaiType.none,
        @SerializedName("hdrType")  val hdrType: HdrType? = HdrType.none,
        @SerializedName("offset")   val offset: BigDecimal? = null
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization from rejecting streams written before
         * later edits to the class.
         */
        private const val serialVersionUID: Long = 123L
    }
}
