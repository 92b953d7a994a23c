/*
 * Same five keys as Recommendation, all required and non-null, so autoLoadTime and both flags must
 * be resolved before it is built.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Non-null form of Recommendation.
 */
data class RecommendationClean(
        @SerializedName("feedUrl") val feedUrl: String,
        @SerializedName("sortList") val sortList: String,
        @SerializedName("autoLoadTime") val autoLoadTime: BigDecimal,
        @SerializedName("redirectOnClick") val redirectOnClick: Boolean,
        @SerializedName("autoPlay") val autoPlay: Boolean
) : Serializable {
    companion object {
        /**
         * Shared fixed UID for Java serialization.
         */
        private const val serialVersionUID = 123L
    }
}
