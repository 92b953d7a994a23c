/*
 * Requires all seven e-commerce values, including a defaultTemplate and an exact BigDecimal
 * toleranceWindow, with no nulls and no defaults.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Non-null form of Ecommerce.
 */
data class EcommerceClean(
        @SerializedName("feedUrl") val feedUrl: String,
        @SerializedName("iconUrl") val iconUrl: String,
        @SerializedName("defaultTemplate") val defaultTemplate: DefaultTemplate,
        @SerializedName("wordTag") val wordTag: String,
        @SerializedName("ecommerceId") val ecommerceId: String,
        @SerializedName("toleranceWindow") val toleranceWindow: BigDecimal,
        @SerializedName("showNotificationsOnce") val showNotificationsOnce: Boolean
) : Serializable {
    companion object {
        /**
         * Fixed so Java serialization tolerates field changes; fields absent from the stream come
         * back null or false.
         */
        private const val serialVersionUID = 123L
    }
}
