/*
 * Nullable recommendation settings: a feed url, a sort list, a BigDecimal autoLoadTime kept exact
 * from the JSON, and two optional flags.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * End-of-play recommendations of a video.
 */
data class Recommendation(
        @SerializedName("feedUrl") val feedUrl: String? = null,
        @SerializedName("sortList") val sortList: String? = null,
        @SerializedName("autoLoadTime") val autoLoadTime: BigDecimal? = null,
        @SerializedName("redirectOnClick") val redirectOnClick: Boolean? = null,
        @SerializedName("autoPlay") val autoPlay: Boolean? = null
) : Serializable {
    companion object {
        /**
         * Fixed so older Java-serialized recommendations still read.
         */
        private const val serialVersionUID = 123L
    }
}
