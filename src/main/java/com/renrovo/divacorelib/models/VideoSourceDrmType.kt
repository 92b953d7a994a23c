/*
 * Maps DRM type names to enum constants and back; each constant's lowercase string is what
 * toString returns and what Gson reads and writes.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

/**
 * ## Overview ##
 * VideoSourceDrmType represents video source DRM type.
 */


enum class VideoSourceDrmType(val value: String) {
    @SerializedName("none") none("none"),
    @SerializedName("fairplay") fairplay("fairplay"),
    @SerializedName("widevine") widevine("widevine"),
    @SerializedName("playready") playready("playready"),
    @SerializedName("aes") aes("aes");

    override fun toString(): String {
        return this.value
    }

    companion object {
        /**
         * Accepts either a constant itself or any value whose text matches a constant ignoring
         * case, so "Widevine" gives widevine; null or unmatched input gives null.
         */
        fun decode(value: Any?): VideoSourceDrmType? = value?.let {
            val raw = value.toString().lowercase()

            for (item in values()) {
                if (value == item || raw == item.toString().lowercase()) {
                    return item
                }
            }

            return null
        }

        fun encode(value: Any?): String? = if (value is VideoSourceDrmType) value?.toString() else null
    }
}
