/*
 * Date and time helpers for java.util.Date, Joda DateTime and ISO-style strings. Most formatters
 * first render the month name in the default locale. They then swap that name for the one rendered
 * with getAppLocale, which maps Arabic to ar-QA. The rest compare a DateTime with the current
 * moment or check whether a string parses.
 */
@file:JvmName("DateFormatUtils")

package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import axis.log.LogManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat

private val TWO_DAYS_MILLIS = Days.days(2).toStandardDuration().millis



@SuppressLint("SimpleDateFormat")
fun Date.formatLocalizedDate(ctx: Context): String {
    // Takes the device's short date pattern and widens every run of y to yyyy, so "M/d/yy" becomes
    // "M/d/yyyy".
    val sdf = SimpleDateFormat(
        (DateFormat.getDateFormat(ctx) as SimpleDateFormat).toPattern().replace(Regex("y+"), "yyyy"),
        Locale.getDefault())
    // The month-name swap ignores case.
    return sdf.format(this).replace(
        formatMonthName(), formatMonthNameForDate(), true)
}

@SuppressLint("SimpleDateFormat")
fun Date.formatWithPattern(pattern: String?): String? {
    try {
        // DD means day of year to SimpleDateFormat, so it is turned into day of month. An invalid
        // pattern is logged and gives null.
        val sdf = SimpleDateFormat(
            pattern?.replace("DD", "dd"), Locale.getDefault())
        return sdf.format(this).replace(
            formatMonthName(), formatMonthNameForDate(), true)
    } catch (ignored: Exception) {
        LogManager.getDefaultLogger().warn("Illegal dateTime pattern $pattern") }
    return null
}

@SuppressLint("SimpleDateFormat")
fun formatDateDdMmYyyy(value: Long): String {
    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    return sdf.format(Date(value))
}


@SuppressLint("SimpleDateFormat")
fun Date.formatMonthName(): String {
    val sdf = SimpleDateFormat(
        "MMMM", Locale.getDefault())
    return sdf.format(this)
}

@SuppressLint("SimpleDateFormat")
fun DateTime.toServerDate(): DateTime {
    // Formatting to minutes and parsing back drops seconds and milliseconds. The text is written
    // in the formatter's default time zone with a literal Z suffix.
    val serverDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US).format(this.toDate())
    return DateTime.parse(serverDate)
}

fun getAppLocale(): Locale {
    // Arabic becomes ar-QA; every other default locale is returned as is.
    return if (java.util.Locale.getDefault().language == "ar") {
        Locale.forLanguageTag("ar-QA")
    } else {
        Locale.getDefault()
    }
}

@SuppressLint("SimpleDateFormat")
fun Date.formatMonthNameForDate(): String {
    val sdf = SimpleDateFormat(
        "MMMM", getAppLocale())
    return sdf.format(this)
}

@SuppressLint("SimpleDateFormat")
fun formatTime(value: Long): String {
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    return sdf.format(Date(value))
}

@SuppressLint("SimpleDateFormat")
fun Date.formatAmPm(): String {
    val sdf = SimpleDateFormat("h:mm a", Locale.getDefault())
    return sdf.format(this)
}



fun DateTime.isInPast(): Boolean {
    // Compares instants, so the time zone of now does not change the result.
    val now = DateTime.now(DateTimeZone.UTC).millis
    return this.millis < now
}

/**
 * DateUtils.isToday judges the day in the device's time zone.
 */
fun DateTime.isToday(): Boolean = DateUtils.isToday(this.millis)

fun DateTime.isYesterday(): Boolean {
    // Subtracting one day and testing for today means this returns true when the DateTime falls on
    // the day after today.
    val yesterdayMillis = this.minusDays(1).millis
    return DateUtils.isToday(yesterdayMillis)
}

fun isValidDateTime(s: String?): Boolean {
    if (s.isNullOrEmpty()) return false
    return try {
        // Any string the Joda constructor cannot parse gives false.
        DateTime(s).toString()
        return true
    } catch (ex: Exception) {
        false
    }
}

/**
 * Positive for future times and negative for past ones.
 */
fun DateTime.millisUntilNow() = this.millis - DateTime.now(DateTimeZone.UTC).millis


fun String.formatDayMonth(): String {
    // Parse failures throw rather than returning null; the SimpleDateFormat copy is used only to
    // find and swap the month name.
    val apiDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(this)
    val dateTime = DateTime(this)
    val date = dateTime.toString(DateTimeFormat.forPattern("dd MMM"))
    return date.replace(apiDate!!.formatMonthName(), apiDate.formatMonthNameForDate())
}

@SuppressLint("SimpleDateFormat")
fun String.formatServerDate(serverPattern: String): String {
    // Formats first. The month name is swapped only when the string also matches the millisecond
    // UTC pattern; otherwise a warning is logged and the unswapped text is returned.
    var s = DateTime(this).toString(
        DateTimeFormat.forPattern(
            serverPattern.replace(
                "DD",
                "dd"
            )
        ).withLocale(Locale.getDefault())
    )
    try {
        val apiDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            .parse(this)
        s = s.replace(apiDate!!.formatMonthName(), apiDate.formatMonthNameForDate())
    } catch (ignored: Exception) {
        LogManager.getDefaultLogger().warn("Illegal dateTime pattern " + "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    }
    return s
}
