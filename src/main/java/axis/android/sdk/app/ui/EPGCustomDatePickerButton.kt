/*
 * A button that shows a programme guide date label. setDate only calls setText when the date
 * differs from the last one stored. After each draw, if the label's last line is cut off with an
 * ellipsis and it contains the today or tomorrow string, the text is replaced by that word alone.
 */
package axis.android.sdk.app.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.todtv.tod.R

class EPGCustomDatePickerButton : AppCompatButton {
    var today: String
    var tomorrow: String
    private var date: String = ""

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        today = context.getResources().getString(R.string.epd_dialog_today)
        tomorrow = context.getResources().getString(R.string.epd_dialog_tomorrow)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (layout != null) {
            // Reads how many characters were ellipsized on the last line; any count above zero
            // means the label did not fit, so a cut-off label containing the today string becomes
            // just the today string.
            var ellipsisCount: Int = layout.getEllipsisCount((layout?.lineCount ?: 0) - 1)

            val dateAsString = replaceDateLabel(text.toString(), ellipsisCount > 0)
            setText(dateAsString)
        }
    }

    fun setDate(date: String) {
        if (this.date != date) {
            this.date = date
            setText(date)
        }
    }

    private fun replaceDateLabel(date: String, isEllipsized: Boolean): String {
        var dateAsString: String = date
        if (isEllipsized) {
            if (date.contains(today)) {
                dateAsString = today
            } else if (date.contains(tomorrow)) {
                dateAsString = tomorrow
            }
        }
        return dateAsString
    }
}
