package com.renrovo.divacorelib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateParser {
    // BASIC DATE FORMAT used
    val timeMillisFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ITALY) // 00:00:00.000 20:15:10.999
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ITALY) // 00:00:00 20:15:10
    val minuteSecondFormat = SimpleDateFormat("mm:ss", Locale.ITALY) // mm:ss 25:35
    init {
        listOf(timeMillisFormat, timeFormat, minuteSecondFormat).forEach {
            // Non-lenient, so a field out of range, such as 75 minutes, fails the parse instead of
            // rolling into the next hour.
            it.isLenient = false
            it.timeZone = TimeZone.getTimeZone("GMT") // times are read as absolute offsets from 00:00:00
        }
    }

    // we want to parse date in a "safe" way.
    fun <T> tryParse(fn: () -> T?): T? {
        // Any Exception from fn becomes null, so a failed parse and a null result look the same to
        // the caller.
        return try {
            fn()
        } catch (ex: Exception) {
            null
        }
    }

    private fun parseDate(timeAsString: String?): Date? {
        return if (timeAsString.isNullOrEmpty()) {
            null
        } else {
            // The formats are tried in order: "01:02:03" gives 3723000 ms, "02:03" gives 123000
            // ms, and a plain "90" is read as seconds, giving 90000 ms.
            if (timeAsString.indexOf('.') == -1) // checking if milliseconds are present
            {
                val parsed = tryParse { timeFormat.parse(timeAsString) }
                parsed ?: run {
                    val parsed2 = tryParse { minuteSecondFormat.parse(timeAsString) }

                    // parsing it as seconds
                    parsed2 ?: tryParse { Date(timeAsString.toLong() * 1000) }
                }
            } else {
                // "00:00:01.250" gives 1250 ms; "1.5" fails this format and is read as fractional
                // seconds, giving 1500 ms.
                val parsed = tryParse { timeMillisFormat.parse(timeAsString.padEnd(timeAsString.indexOf('.') + 4, '0')) }

                // parsing as fractional seconds
                parsed ?: tryParse { Date((timeAsString.toDouble() * 1000).toLong()) }
            }
        }
    }

    /**
     * Try to parse the given hh:mm:ss time string as that expressed in milliseconds.
     * If the string is shorter than the given minimum length, null is returned.
     * @param timeAsString A string representing an absolute time.
     * @param isItANegativeOffset if timeAsString starts with a sign character; a leading '-' makes the result negative
     * @param length minimum length timeAsString must have
     * @return The parsed time, null if the minimum length is not reached or parsing fails
     */
    fun parseToMillis(timeAsString: String?, isItANegativeOffset: Boolean = false, @Suppress("MemberVisibilityCanBePrivate") length: Int = 3): Long? {
        // The length check counts the sign character too, so the default 3 rejects "-5".
        return if (timeAsString == null || timeAsString.length < length) {
            null
        } else {
            if (isItANegativeOffset) {
                val lengthSign = if (timeAsString[0] == '-') -1 else 1
                // When the flag is set the first character is always dropped, even if it is '+' or
                // a digit; only '-' negates, e.g. "-00:01:00" gives -60000.
                val timeAsStringWithoutRelativeIndicator = timeAsString.substring(1)
                val parsed = parseDate(timeAsStringWithoutRelativeIndicator)
                parsed ?: return null
                return parsed.time * lengthSign
            } else {
                val parsed = parseDate(timeAsString)
                parsed?.time
            }
        }
    }

    /**
     * Shared formatters: compact uses GMT and both ISO formats use UTC, all set in init.
     */
    private val compactFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")
    private val isoMillisFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private val isoFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")

    @JvmStatic
    fun parseCompactDate(string: String?, backupDate: Date? = null): Date? {

        if (string == null) {
            return backupDate
        }

        try {
            if (string == "0") {
                return Date(0)
            } else {
                return compactFormat.parse(string)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return backupDate
        }

    }

    @JvmStatic
    fun parseIsoDate(string: String, backupDate: Date?): Date? {

        // Only "" short-circuits. Whitespace goes on to fail parsing and ends at backupDate.
        if (string == "") {
            return backupDate
        }

        // Appends the 'Z' that both patterns require literally, so text without it is still read
        // as UTC.
        val str = if (string.last() == 'Z') string else string + "Z"

        var date: Date?
        try {
            // Tries the millisecond form first, then whole seconds. If both fail, the result is
            // backupDate.
            date = isoMillisFormat.parse(str)
        } catch (e: Exception) {
            try {
                date = isoFormat.parse(str)
            } catch (e: Exception) {
                date = backupDate
            }
        }

        return date
    }

    /**
     * Returns the shared instance, so changing its settings affects all later parsing here.
     */
    fun getCompactFormat(): SimpleDateFormat {
        return compactFormat
    }

    fun getIsoFormat(): SimpleDateFormat {
        return isoFormat
    }

    fun getIsoMillisFormat(): SimpleDateFormat {
        return isoMillisFormat
    }

    init {
        compactFormat.timeZone = TimeZone.getTimeZone("GMT")
        isoMillisFormat.timeZone = TimeZone.getTimeZone("UTC")
        isoFormat.timeZone = TimeZone.getTimeZone("UTC")
    }
}
