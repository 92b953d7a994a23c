/*
 * Lists the tracking kinds, each with a lowercase value used both as its Gson name and as its
 * toString, and converts loosely typed input to and from enum values.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class MediaTrackingType(val value: String) {
    @SerializedName("akamai")
    akamai("akamai"),
    @SerializedName("conviva")
    conviva("conviva");

    override fun toString(): String {
        return this.value
    }

    companion object {
        /**
         * Returns a constant if the input is that constant, or if the input's toString, lowercased
         * with the root locale, equals its value; for example "Conviva" gives conviva, while null
         * or an unknown text gives null.
         */
        fun decode(value: Any?): MediaTrackingType? {
            if (value != null) {
                val toSearch = value.toString().toLowerCase(Locale.ROOT)
                MediaTrackingType.values().forEach {
                    if (value == it || toSearch == it.toString().toLowerCase(Locale.ROOT)) return it
                }
            }
            return null
        }

        /**
         * Anything that is not a MediaTrackingType, including a matching string, gives null.
         */
        fun encode(value: Any?): String? {
            return if (value != null && value is MediaTrackingType) value.toString() else null
        }
    }
}
