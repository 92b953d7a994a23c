/*
 * Replacement span that draws its text range unchanged with the given paint, and reports a width
 * equal to that text's measured width.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

class MeasuredTextSpan : ReplacementSpan() {

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int,
        y: Int, bottom: Int, paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }

    /**
     * fm is left untouched. The width is rounded to the nearest pixel, so a measured 12.5 becomes
     * 13.
     */
    override fun getSize(
        paint: Paint, text: CharSequence, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text, start, end).roundToInt()
    }
}
