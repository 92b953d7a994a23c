package com.renrovo.divacorelib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateParser2 {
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
