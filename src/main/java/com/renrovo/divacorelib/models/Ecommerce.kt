/*
 * Holds the e-commerce section of the settings with nullable values; toleranceWindow is a
 * BigDecimal, so it keeps the exact number written in the JSON.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * E-commerce settings; every field may be absent.
 */
data class Ecommerce(
        @SerializedName("feedUrl") val feedUrl: String? = null,
        @SerializedName("iconUrl") val iconUrl: String? = null,
        @SerializedName("defaultTemplate") val defaultTemplate: DefaultTemplate? = null,
        @SerializedName("wordTag") val wordTag: String? = null,
        @SerializedName("ecommerceId") val ecommerceId: String? = null,
        @SerializedName("toleranceWindow") val toleranceWindow: BigDecimal? = null,
        @SerializedName("showNotificationsOnce") val showNotificationsOnce: Boolean? = null
) : Serializable {
    companion object {
        /**
         * Fixed UID, shared with the other models.
         */
        private const val serialVersionUID = 123L
    }
}
