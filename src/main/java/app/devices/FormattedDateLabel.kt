/*
 * Formats an optional date with the given SimpleDateFormat and inserts it into the string resource
 * resId as its argument; a null date puts String.emptyText() in its place.
 */
package app.devices

import android.content.Context
import app.util2.emptyText
import java.text.SimpleDateFormat
import org.joda.time.DateTime

class FormattedDateLabel(private val resId: Int,
                         private val date: DateTime?,
                         private val dateFormat: SimpleDateFormat)
{

    fun format(context: Context): String {
        val formattedDate = date?.let { dateFormat.format(it.toDate()) } ?: String.emptyText()
        return context.getString(resId, formattedDate)
    }

}
