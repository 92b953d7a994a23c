package com.renrovo.divamobilelib.utils

import android.text.TextUtils
import com.renrovo.divacorelib.utils.AndroidUtils.TimestampUtils.toCalendar
import com.renrovo.divacorelib.utils.AndroidUtils.StringUtils
import diva.error.PlaybackException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * This class represent a generic point or offset in the playable stream.<br />
 * `Timecode.hours` represent the hours of the timecode.<br />
 * `Timecode.minutes` represent the minutes of the timecode.<br />
 * `Timecode.seconds` represent the seconds of the timecode.<br />
 * `Timecode.millis` represent the millisecond of the timecode.<br />
 *
 * Timecode define an immutable type that can be used for two type of representation:
 *      - **Point**: represent a point in time in the timewise mapping of the media.
 *      - **Offset**: represent a time interval, eg: 3:45:02.
 *
 */
class Timecode(
        val millis: Int,
        val seconds: Int,
        val minutes: Int,
        val hours: Int,
        val sign: Int
)
{
    /**
     * This value return the total milliseconds of the current timecode.
     *
     * @return milliseconds as a Long value.
     */
    fun toMillis(): Long = sign * millis + (toSeconds() * 1000).toLong()

    @SuppressWarnings
    /**
     * This value return the total seconds of the current timecode.
     *
     * @return seconds  as a Int value.
     */
    fun toSeconds(): Int {
        // Example: 1 h 2 min 3 s gives 3723, times sign.
        return sign * (seconds + minutes * 60 + hours * 60 * 60)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Timecode

        if (millis != other.millis) return false
        if (seconds != other.seconds) return false
        if (minutes != other.minutes) return false
        if (hours != other.hours) return false
        if (sign != other.sign) return false

        return true
    }

    override fun hashCode(): Int {
        var result = millis
        result = 31 * result + seconds
        result = 31 * result + minutes
        result = 31 * result + hours
        result = 31 * result + sign
        return result
    }

    /**
     * Ignores sign, so a negative all-zero timecode counts as zero, though equals() still tells it
     * apart from ZERO.
     */
    fun isZero(): Boolean {
        return millis == 0 && seconds == 0 && minutes == 0 && hours == 0
    }

    companion object {

        /**
         * Keyed by pattern string; one SimpleDateFormat per pattern is reused by every
         * parseWithFormat call.
         */
        var formatCache: HashMap<String, SimpleDateFormat> = HashMap()

        /**
         * Zero inputs return this shared instance, so its sign is always 1.
         */
        private val ZERO = Timecode(0, 0, 0, 0, 1)

        fun getZero(): Timecode {
            return ZERO
        }

        fun ofMillis(millis: Long): Timecode {
            return if (millis == 0L) ZERO else fromMillis(millis)
        }

        /**
         * Consturct a Timecode from value expressed in second.
         *
         * @param seconds value in seconds.
         *
         * @return Timecode instance representing the value passed as parameter.
         */
        fun ofSeconds(seconds: Long): Timecode {
            // Zero short-circuits to ZERO; any other value goes through fromMillis.
            return if (seconds == 0L) ZERO else fromMillis(TimeUnit.SECONDS.toMillis(seconds))
        }

        /**
         * Consturct a Timecode from value expressed in minute.
         *
         * @param minutes value in minute.
         *
         * @return Timecode instance representing the value passed as parameter.
         */
        fun ofMinutes(minutes: Long): Timecode {
            return if (minutes == 0L) ZERO else fromMillis(TimeUnit.MINUTES.toMillis(minutes))
        }

        /**
         * Consturct a Timecode from value expressed in hour.
         *
         * @param hours value in hour.
         *
         * @return Timecode instance representing the value passed as parameter.
         */
        fun ofHours(hours: Long): Timecode {
            return if (hours == 0L) ZERO else fromMillis(TimeUnit.HOURS.toMillis(hours))
        }

        fun fromMillis(value: Long): Timecode {
            val sign: Int
            val millis: Long
            // The sign is split off so the calendar is built from the magnitude only; fields are
            // then read from it and sign restores direction.
            if (value < 0) {
                sign = -1
                millis = value * -1
            } else {
                sign = 1
                millis = value
            }
            val calendar = toCalendar(millis)
            return Timecode(calendar.get(Calendar.MILLISECOND),
                    calendar.get(Calendar.SECOND),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.HOUR_OF_DAY), sign)
        }

        @Throws(PlaybackException::class)
        fun parse(value: String, signable: Boolean): Timecode {
            // Empty input throws rather than yielding zero.
            if (TextUtils.isEmpty(value))
                throw PlaybackException("format not allowed")

            // A plain digit string is taken as whole seconds, e.g. "90" means 90 seconds.
            if (TextUtils.isDigitsOnly(value))
                return ofSeconds(value.toLong())

            // Patterns are tried in order and the first that parses wins; if all fail,
            // PlaybackException.
            return value.runCatching { parseWithFormat("hh:mm:ss.SSS", this, signable) }.getOrNull()
                    ?: value.runCatching { parseWithFormat("hh:mm:ss.SSS", this, signable) }.getOrNull()//Equivalent to "hh:mm:ss.SSS",
                    ?: value.runCatching { parseWithFormat("hh:mm:ss.SSS", this, signable) }.getOrNull() //Equivalent to "hh:mm:ss.SSS",
                    ?: value.runCatching { parseWithFormat("hh:mm:ss", this, signable) }.getOrNull() //Equivalent to "hh:mm:ss",
                    ?: value.runCatching { parseWithFormat("m:ss", this, signable) }.getOrNull() //Equivalent to "mm:ss",
                    ?: value.runCatching { parseWithFormat("mm:ss", this, signable) }.getOrNull()
                    ?: value.runCatching { parseWithFormat("ss.S", this, signable) }.getOrNull()
                    ?: value.runCatching { parseWithFormat("ss.SS", this, signable) }.getOrNull()
                    ?: value.runCatching { parseWithFormat("ss.SSS", this, signable) }.getOrNull()
                    ?: value.runCatching { parseWithFormat("ss", this, signable) }.getOrNull()
                    ?: throw PlaybackException("format not allowed")
        }

        fun parseOrNull(value: String, signable: Boolean): Timecode? {
            // Any failure in parse becomes null.
            return value.runCatching { parse(this, signable) }.getOrNull()
        }

        private fun isValidTime(value: String): Boolean {
            var tmp = value

            // Only digits, ':' and '.' are allowed, so a leftover sign character fails here.
            if (!TextUtils.isDigitsOnly(tmp.replace(":", "").replace(".", "")))
                return false

            // The fractional part is not range-checked.
            if (tmp.contains(".")) {
                tmp = tmp.substring(0, tmp.indexOf("."))
            }

            // Without ':' any digit string passes; with ':' at most three fields, checked as h ≤
            // 23, m ≤ 59, s ≤ 59.
            if (tmp.contains(":")) {
                val literalSplitter = Pattern.compile(":", Pattern.LITERAL)
                val array = literalSplitter.split(tmp).reversedArray()

                if (array.size <= 3) {
                    if (array.isNotEmpty()) {
                        try {
                            val hours = if (array.size == 3) {
                                array[2].toInt()
                            } else 0

                            val minutes = if (array.size >= 2) {
                                array[1].toInt()
                            } else 0

                            val seconds = if (array.size >= 2) {
                                array[0].toInt()
                            } else 0

                            return if (hours <= 23 && minutes <= 59 && seconds <= 59) {
                                true
                            } else false
                        } catch (ignored: NumberFormatException) {

                        }

                    }
                }
            } else
                return true

            return false
        }

        @Throws(PlaybackException::class)
        fun parseWithFormat(format: String, inputValue: String, signable: Boolean): Timecode {
            var m = 1L

            // Blank input returns ZERO here instead of throwing.
            if (StringUtils.isNullOrBlank(format) || StringUtils.isNullOrBlank(inputValue))
                return getZero()

            var value = inputValue

            // A leading '+' or '-' is stripped only when signable; '-' makes the result negative.
            if (signable) {
                if (value[0] == '-') {
                    value = value.substring(1)
                    m *= -1
                } else if (value[0] == '+') {
                    value = value.substring(1)
                }
            }

            if (!isValidTime(value))
                throw PlaybackException("wrong value format")

            // Fraction digits are read as parts of a second, e.g. ".5" gives 500 milliseconds.
            if (value.contains("."))
                value = value.padEnd(value.indexOf(".") + 4, '0')

            var sdf = formatCache[format]
            if (sdf == null) {
                // GMT makes the parsed time equal elapsed millis from midnight, e.g. "01:30" with
                // "mm:ss" gives 90000.
                sdf = SimpleDateFormat(format, Locale.ITALY)
                sdf!!.timeZone = TimeZone.getTimeZone("GMT")
                formatCache[format] = sdf
            }

            val millis = try {
                sdf!!.parse(value).time
            } catch (e: Exception) {
                throw PlaybackException(e)
            }

            // A zero result returns ZERO, dropping any '-' sign.
            return if (millis == 0L) ZERO else fromMillis(millis * m)
        }
    }
}
