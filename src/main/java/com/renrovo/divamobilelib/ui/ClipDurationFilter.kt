/*
 * Maps clip duration filter names to enum constants, list positions and short labels. Unknown
 * input falls back to NONE, so "short_filter" gives SHORT_FILTER at position 1 with label "short".
 * Anything unrecognised gives NONE, position 0.
 */
package com.renrovo.divamobilelib.ui

import java.util.Locale

enum class ClipDurationFilter(val value: String) {
    NONE("none"),
    SHORT_FILTER("short_filter"),
    MEDIUM_FILTER("medium_filter"),
    LONG_FILTER("long_filter"),
    LIVE_FILTER("live_filter");

    companion object {

        @JvmStatic
        fun fromString(string: String): ClipDurationFilter =
            try { valueOf(string.uppercase(Locale.getDefault())) } catch (e: IllegalArgumentException) { NONE }

        @JvmStatic
        fun getPosition(string: String): Int =
            when (try { valueOf(string.uppercase(Locale.getDefault())) } catch (e: Exception) { NONE }) {
                NONE -> 0
                SHORT_FILTER -> 1
                MEDIUM_FILTER -> 2
                LONG_FILTER -> 3
                LIVE_FILTER -> 4
            }

        @JvmStatic
        fun getString(mode: ClipDurationFilter): String =
            when (mode) {
                NONE -> "none"
                SHORT_FILTER -> "short"
                MEDIUM_FILTER -> "medium"
                LONG_FILTER -> "long"
                LIVE_FILTER -> "live"
            }
    }
}
