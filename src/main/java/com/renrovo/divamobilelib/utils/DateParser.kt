/*
 * Parses date strings into Date values using three SimpleDateFormat instances pinned to GMT or
 * UTC: a digits-only compact form, and ISO-8601 with or without milliseconds. Input that cannot be
 * parsed yields the caller's default instead of throwing.
 */
package com.renrovo.divamobilelib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

internal object DateParser {
    val compactFormat = SimpleDateFormat("yyyyMMddHHmmssSSS").apply { timeZone = TimeZone.getTimeZone("GMT") }
    val isoMillisFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JvmStatic
    fun parseCompactDate(value: String?, defValue: Date? = null): Date? {
        return value?.let {
            try {
                // The value "0" maps to the epoch instead of going to the parser.
                if (value == "0") {
                    Date(0)
                } else {
                    compactFormat.parse(value)
                }
            } catch (ex: ParseException) {
                ex.printStackTrace()
                defValue
            }
        } ?: defValue
    }

    @JvmStatic
    fun parseIsoDate(string: String, defaultDate: Date?): Date? {

        // This guard protects last() below, which throws on an empty string.
        if (string == "") return defaultDate

        // Both ISO patterns require a trailing literal Z, so a value without one gets it appended.
        val str = if (string.last() != 'Z') "${string}Z" else string

        return try {
            isoMillisFormat.parse(str)
        } catch (ex: Exception) {
            try {
                isoFormat.parse(str)
            } catch (ex: Exception) {
                defaultDate
            }
        }
    }
}
