/*
 * Converts duration strings into milliseconds. parseToMillis checks the length and strips an
 * optional sign, then parseAnyDate tries strict GMT time formats in turn and finally reads the
 * text as plain seconds. tryParse turns each failure into null so the next attempt runs.
 */
package com.renrovo.divamobilelib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object TimeParser {
    val timeMillisFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ITALY)
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ITALY)
    val minuteSecondFormat = SimpleDateFormat("mm:ss", Locale.ITALY)

    /**
     * Strict parsing rejects out-of-range fields such as "00:75", and GMT makes each parsed Date's
     * time equal the duration.
     */
    init {
        listOf(
            timeMillisFormat,
            timeFormat,
            minuteSecondFormat
        ).forEach {
            it.isLenient = false
            it.timeZone = TimeZone.getTimeZone("GMT")
        }
    }

    private fun parseAnyDate(value: String?): Date? {
        if (value.isNullOrEmpty()) return null

        // Without a dot, only whole seconds are possible. With a dot, "5.223" fails the colon
        // pattern and is read as 5.223 seconds, which is 5223 ms.
        return if (value.indexOf('.') == -1) {
            // For example, "01:02:03" gives 3723000.
            tryParse { timeFormat.parse(value) }
                // "03:04"
                ?: tryParse { minuteSecondFormat.parse(value) }
                // "10"
                ?: tryParse { Date(value.toLong() * 1000) }
        } else {
            // "5.223"
            tryParse { timeMillisFormat.parse(value.padEnd(value.indexOf('.') + 4, '0')) }
                ?: tryParse { Date((value.toDouble() * 1000).toLong()) }
        }
    }

    fun <T> tryParse(fn: () -> T): T? {
        try {
            return fn()
        } catch (ex: Exception) {
            return null
        }
    }

    fun parseToMillis(value: String?, allowNegative: Boolean = false, minLength: Int = 3): Long? {
        var multiplier = 1
        var text = value

        // A null value, or one shorter than minLength, returns null.
        if (value != null && value.length >= minLength) {
            // The first character is always treated as the sign
            if (allowNegative) {
                multiplier = if (value[0] == '-') -1 else 1
                text = value.substring(1)
            }

            return parseAnyDate(text)?.time?.times(multiplier)
        }

        return null
    }
}
