package com.renrovo.divamobilelib.utils

import com.renrovo.divacorelib.utils.AndroidUtils
import java.util.Calendar
import java.util.Locale

class TimeFormatter {
    companion object {
        /**
         * Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23. With zero hours, e.g. 5 min 9 s, the result
         * is "05:09". Otherwise the hour is unpadded below 10 ("3:05:09") and two digits from 10
         * ("10:05:09"). A fixed locale keeps the digits ASCII whatever the device locale.
         */
        fun formatTime(timestamp: Long): String {
            var formatted: String
            val domain = AndroidUtils.TimestampUtils.toCalendar(timestamp)
            val hour = domain.get(Calendar.HOUR_OF_DAY)
            val minute: Int
            val second: Int
            if (hour == 0) {
                minute = domain.get(Calendar.MINUTE)
                second = domain.get(Calendar.SECOND)
                formatted = String.format(Locale.ITALY, "%1\$02d:%2\$02d", minute, second)
            } else {
                minute = domain.get(Calendar.MINUTE)
                second = domain.get(Calendar.SECOND)
                val formatter = if (hour > 9) "%1\$02d:%2\$02d:%3\$02d" else "%1\$d:%2\$02d:%3\$02d"
                formatted = String.format(Locale.ITALY, formatter, hour, minute, second)
            }
            return formatted
        }
    }
}
