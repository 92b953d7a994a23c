/*
 * Lists the two caption selection values, which Gson maps through their serialized names, with
 * helpers that turn loose input into a constant and back.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class ClosedCaptionSelectionMethod(val value: String) {
    @SerializedName("title") title("title"),
    @SerializedName("lang") lang("lang");

    override fun toString(): String {
        return value
    }

    companion object {
        fun decode(o: Any?): ClosedCaptionSelectionMethod? {
            if (o != null) {
                val i = o.toString().lowercase()
                // Matches the same instance or, ignoring case, its value, so "LANG" gives lang;
                // unmatched input yields null.
                for (cv in values()) if (o === cv || i == cv.toString()
                        .lowercase()
                ) return cv
            }
            return null
        }

        fun encode(o: Any?): String? {
            return if (o is ClosedCaptionSelectionMethod) o.toString() else null
        }
    }
}
