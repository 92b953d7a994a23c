/*
 * The Calendar helpers return changed clones. The Date helpers compare days by year and day of
 * year.
 */
package axis.android.sdk.client.util

import java.util.Calendar
import java.util.Date

/**
 * Day arithmetic for the TV guide's date picker. Each returns a copy; the receiver is not changed.
 */
val Calendar.startOfDay: Calendar
    get() = (clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

/**
 * add normalises the fields, so 31 December plus 1 day gives 1 January of the next year.
 */
fun Calendar.addDays(days: Int): Calendar = (clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, days) }

fun Calendar.subtractDays(days: Int): Calendar = addDays(-days)

fun Calendar.toDate(): Date = time

fun Date.isDay(other: Date): Boolean {
    // Calendar.getInstance uses the default time zone, so two dates are compared by the device's
    // local day.
    val a = Calendar.getInstance().apply { time = this@isDay }
    val b = Calendar.getInstance().apply { time = other }
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}

fun Date.isToday(): Boolean = isDay(Date())
