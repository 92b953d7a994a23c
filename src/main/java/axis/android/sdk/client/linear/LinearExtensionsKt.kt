/*
 * Extension helpers that turn a schedule item's start and end instants into display strings and a
 * playback status. Times are printed in the device's default time zone. The formatter is either
 * the shared HH:mm one or built from a pattern given by the caller or read from the device. A null
 * schedule yields an empty string or a null status.
 */
@file:JvmName("LinearExtensionsKt")

package axis.android.sdk.client.linear

import android.content.Context
import android.text.format.DateFormat
import app.model3.ItemSchedule
import app.ui2.ViewUtils
import java.text.SimpleDateFormat
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

const val DEFAULT_TIME_FORMAT_PATTERN = "HH:mm"
private val timeFormat: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")

/**
 * Uses pattern when given, and otherwise the localized pattern of the device's time format for
 * context, falling back to HH:mm if that is null. For example, 09:00 to 10:30 prints "09:00 -
 * 10:30".
 */
fun ItemSchedule?.getFormattedDuration(context: Context, pattern: String?): String {
    this?.let {
        val formatPatter = pattern ?: (DateFormat.getTimeFormat(context)
                as SimpleDateFormat).toLocalizedPattern()
        val timeFormat = DateTimeFormat.forPattern(formatPatter ?: DEFAULT_TIME_FORMAT_PATTERN)
        return "${timeFormat.print(it.startDate.withZone(DateTimeZone.getDefault()))} - ${timeFormat.print(it.endDate.withZone(DateTimeZone.getDefault()))}"
    } ?: return ""
}

fun ItemSchedule?.getFormattedDurationLocale(context: Context, pattern: String?): String {
    this?.let {
        val formatPatter = pattern ?: (DateFormat.getTimeFormat(context)
                as SimpleDateFormat).toLocalizedPattern()
        val timeFormat = DateTimeFormat.forPattern(formatPatter ?: DEFAULT_TIME_FORMAT_PATTERN)
        // When ViewUtils.isRtl reports true, the end time is printed first, giving "end - start".
        return if (ViewUtils.isRtl(context)) {
            "${timeFormat.print(it.endDate.withZone(DateTimeZone.getDefault()))}" +
                    " - " +
                    "${timeFormat.print(it.startDate.withZone(DateTimeZone.getDefault()))}"
        } else {
            "${timeFormat.print(it.startDate.withZone(DateTimeZone.getDefault()))}" +
                    " - " +
                    "${timeFormat.print(it.endDate.withZone(DateTimeZone.getDefault()))}"
        }

    } ?: return ""
}

/**
 * Returns ENDED strictly after endDate and UPCOMING strictly before startDate. Otherwise it
 * returns ONGOING, with progress 0 at startDate and 100 at endDate.
 */
fun ItemSchedule?.getItemStatus(now: DateTime): ItemStatus? {
    this?.let {
        return when {
            now > it.endDate -> ItemStatus.ENDED
            now < it.startDate || now > it.endDate -> ItemStatus.UPCOMING
            else -> {
                val duration = it.endDate.millis - it.startDate.millis
                val elapsed = now.millis - it.startDate.millis
                // Uses Long millisecond arithmetic, truncated before toInt. For example, start
                // 10:00, end 11:00 and now 10:15 give 900000*100/3600000 = 25.
                val progress = (elapsed * 100 / duration).toInt()
                ItemStatus.ONGOING(progress)
            }
        }

    } ?: return null
}

fun getTimeFormat() = timeFormat
fun DateTime.toUtc(): DateTime = this.withZone(DateTimeZone.UTC)

/**
 * Gives the same range text as the context variant, but always uses the shared HH:mm formatter.
 */
fun ItemSchedule?.getFormattedDuration(): String {
    this?.let {
        return "${timeFormat.print(it.startDate.withZone(DateTimeZone.getDefault()))} - ${timeFormat.print(it.endDate.withZone(DateTimeZone.getDefault()))}"
    } ?: return ""
}
