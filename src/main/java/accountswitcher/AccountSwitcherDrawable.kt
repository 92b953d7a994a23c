/*
 * Draws two text labels side by side, the left one centred at a quarter of the canvas width and
 * the right one at three quarters, each in its own colour. The strings and paints are resolved
 * from resources once, at construction, and draw measures the text into a shared Rect to centre
 * both labels vertically. Alpha and colour filters are ignored.
 */
package accountswitcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.todtv.tod.R

class AccountSwitcherDrawable(
    private val context: Context,
    @StringRes leftTextId: Int,
    @StringRes rightTextId: Int,
    @ColorRes textLeftColor: Int,
    @ColorRes textRightColor: Int
) : Drawable() {

    private val spaceBuider = Rect()

    private fun createPaint(@ColorRes color: Int) =
        Paint().apply {
            this.color = ContextCompat.getColor(context, color)
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = context.resources.getDimension(R.dimen.account_preferences_switcher_text_size)
        }

    private val leftText: String = context.getString(leftTextId)
    private val rightText: String = context.getString(rightTextId)
    private val leftPaint = createPaint(textLeftColor)
    private val rightPaint = createPaint(textRightColor)

    override fun draw(canvas: Canvas) {
        rightPaint.getTextBounds(rightText, 0, rightText.length, spaceBuider)
        leftPaint.getTextBounds(leftText, 0, leftText.length, spaceBuider)
        // The second getTextBounds call overwrites the first, so only the left text's height sets
        // y. For example, a 100px clip with 20px-tall text gives y = 50 + 10 = 60, using integer
        // division.
        val y = (canvas.clipBounds.height() / 2 + spaceBuider.height()/2).toFloat()
        val fourthX = (canvas.clipBounds.width() / 4).toFloat()

        canvas.drawText(leftText, 0, leftText.length, fourthX, y, leftPaint)
        canvas.drawText(rightText, 0, rightText.length, fourthX * 3, y, rightPaint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

}
