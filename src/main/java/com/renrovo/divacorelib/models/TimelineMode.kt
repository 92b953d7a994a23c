/*
 * Lists the two timeline modes, each carrying the string that Gson reads and writes and that
 * toString returns; the companion converts arbitrary values to and from these constants.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class TimelineMode(val value: String) {
    @SerializedName("enhanced")
    enhanced("enhanced"),

    @SerializedName("alternate")
    alternate("alternate");

    override fun toString(): String = value

    companion object {

        fun encode(value: Any?): String? {
            return if (value is TimelineMode) value.toString() else null
        }

        fun decode(value: Any?): TimelineMode? {

            if (value != null) {
                // Matching ignores case and also accepts the constant itself, so "Enhanced",
                // "ENHANCED" or TimelineMode.enhanced all give enhanced; anything else, null
                // included, gives null.
                val testValue: String = value.toString().lowercase()
                for (item in values()) {
                    val itemValue: String = item.toString().lowercase()
                    if (value == item || testValue == itemValue) {
                        return item
                    }
                }
            }

            return null
        }
    }
}
