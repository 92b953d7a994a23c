/*
 * Works out the time window for a selected schedule day, tests whether a schedule entry falls
 * inside it, builds ScheduleParams for that window and loads channel logos. isAiringOn and
 * buildScheduleParams treat today differently from other days. Today's window runs from the
 * current time. Any other day gets a 24-hour window that starts at its local start of day,
 * converted to UTC, plus six hours. buildScheduleParams finishes by passing the selected filter to
 * applyFilter.
 */
package schedule.filter

import android.content.Context
import android.widget.ImageView
import app.linear.epgfilter.Filter
import app.model3.ItemSchedule
import params.ScheduleChannelIds
import axis.android.sdk.client.linear.ScheduleParams
import axis.android.sdk.client.linear.toUtc
import axis.android.sdk.client.util.image.HorizontalAlignment
import axis.android.sdk.client.util.image.Image
import axis.android.sdk.client.util.image.ImageType
import axis.android.sdk.client.util.image.VerticalAlignment
import com.bumptech.glide.Glide
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate

fun isAiringOn(selectedDate: LocalDate, schedule: ItemSchedule?): Boolean {
    if (schedule == null) return false
    // A fake schedule counts as airing on every date.
    if (schedule.isFake) return true
    val currentDateTime = selectedDate.toDateTimeAtCurrentTime(DateTimeZone.getDefault()).toUtc()
    // A day other than today is taken to start six hours after its UTC midnight
    val currentDateTimeFrom =
        selectedDate.toDateTimeAtStartOfDay(DateTimeZone.getDefault()).toUtc().plusHours(6)
    // For today, an entry qualifies if it has not yet ended. For other days, it qualifies if it
    // overlaps the 24-hour window.
    val result: Boolean = if (selectedDate == LocalDate.now()) {
        schedule.endDate.toUtc().isAfter(currentDateTime)
    } else {
        // Example: with the window starting at 06:00 UTC, an entry from 05:00 to 07:00 qualifies,
        // because it ends after 06:00 and starts before 06:00 the next day.
        schedule.endDate.toUtc().isAfter(currentDateTimeFrom) && schedule.startDate.toUtc()
            .isBefore(
                currentDateTimeFrom.plusHours(Days.ONE.toStandardHours().hours)
            )
    }
    return result
}

fun buildScheduleParams(
    channelsIds: List<String>,
    selectedDate: LocalDate,
    selectedFilter: Filter,
    showFullDay: Boolean = true,
): ScheduleParams {
    val currentDateTime = DateTime.now(
        DateTimeZone.getDefault()
    )
    val selectedDateTime = selectedDate.toDateTimeAtCurrentTime(DateTimeZone.getDefault()).toUtc()
    val currentDateTimeFrom =
        selectedDate.toDateTimeAtStartOfDay(DateTimeZone.getDefault()).toUtc()
            .plusHours(6)
    val isToday = selectedDate == LocalDate.now()
    val targetDate = if (isToday) {
        selectedDateTime.toLocalDate()
    } else {
        currentDateTimeFrom.toLocalDate()
    }
    // For today, startHour is the current UTC hour, while the duration below uses the local hour.
    // Example: at local 14:00 in UTC+2, startHour is 12 and duration is 24 - 14 = 10.
    val startHour = if (isToday) {
        currentDateTime
            .toUtc().hourOfDay
    } else {
        currentDateTimeFrom.hourOfDay
    }
    val duration = if (isToday) {
        Days.ONE.toStandardHours().hours - currentDateTime.hourOfDay
    } else {
        Days.ONE.toStandardHours().hours
    }

    return ScheduleParams(
        ScheduleChannelIds(channelsIds),
        targetDate ?: LocalDate.now(),
        startHour,
        duration,
        showFullDay
    ).applyFilter(selectedFilter)
}

/**
 * The image size defaults to the view's current width and height when this is called.
 */
fun loadLogo(
    context: Context,
    target: ImageView,
    logoUrl: String,
    width: Int = target.width,
    height: Int = target.height,
) {
    val logoImage = Image(ImageType.fromString("logo"), logoUrl)
    logoImage.width = width
    logoImage.height = height
    logoImage.horizontalAlignment = HorizontalAlignment.CENTER
    logoImage.verticalAlignment = VerticalAlignment.CENTER

    val logoImageUri = logoImage.buildUri()
    // If no URI can be built, nothing is loaded and the view keeps its current content.
    if (logoImageUri != null) {
        Glide.with(context)
            .load(logoImageUri)
            .into(target)
    }
}
