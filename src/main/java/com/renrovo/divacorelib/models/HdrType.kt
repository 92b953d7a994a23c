/*
 * Maps HDR mode names to enum constants for Gson JSON. decode accepts a constant itself, or any
 * object whose string form matches a constant's value ignoring case. encode returns the value only
 * for HdrType inputs.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class HdrType(val value: String) {
    @SerializedName("hdr10")
    hdr10("hdr10"),

    @SerializedName("none")
    none("none");

    override fun toString(): String {
        return value
    }

    companion object {
        fun decode(v: Any?): HdrType? {
            if (v == null)
                return null

            val vLower = v.toString().lowercase()
            // For example, decode("HDR10") lowercases to "hdr10" and matches hdr10, while an
            // unknown string like "dolby" matches nothing and yields null.
            return values().firstOrNull { v === it || vLower == it.toString().lowercase() }
        }

        fun encode(v: Any?): String? {
            return if (v is HdrType) v.toString() else null
        }
    }
}
