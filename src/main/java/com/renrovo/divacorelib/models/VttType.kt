/*
 * Names VTT track kinds; each constant's string is what toString returns and what Gson reads and
 * writes.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

/**
 * Type of a VTT track: text or thumbnail.
 */

enum class VttType(val value: String) {
    @SerializedName("text") text("text"),
    @SerializedName("thumbnail") thumbnail("thumbnail");

    override fun toString(): String {
        return this.value
    }

    companion object {
        /**
         * Matches a constant itself or text equal to its string ignoring case, so "TEXT" gives
         * text; null or unknown input gives null.
         */
        fun decode(value: Any?): VttType? = value?.let {
            val raw = value.toString().lowercase()

            for (item in values()) {
                if (value == item || raw == item.toString().lowercase()) {
                    return item
                }
            }

            return null
        }

        fun encode(value: Any?): String? = if (value is VttType) value?.toString() else null
    }
}
