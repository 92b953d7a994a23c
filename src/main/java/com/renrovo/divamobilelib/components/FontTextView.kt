/*
 * Text view that applies a custom font from XML attributes. When width fitting is on, it also
 * shrinks the text size until the measured width of the whole text fits inside the view. Each
 * setTextSize call records the requested size in pixels as baseTextSize, which is the upper bound
 * for the fit. Size changes, text changes and measuring each run the fit again once
 * setIsSizeFitWidth(true) has created the spare Paint.
 */
package com.renrovo.divamobilelib.components

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds

class FontTextView : AppCompatTextView {
    constructor(context: Context?) : super(context!!)

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        // Only this two-argument constructor forces left-to-right text direction.
        setTextDirection(View.TEXT_DIRECTION_LTR)
        applyAttributes(context, set)
    }

    constructor(context: Context, set: AttributeSet?, defStyle: Int) : super(context, set, defStyle) {
        applyAttributes(context, set)
    }

    private var fitWidth = false
    private var baseTextSize = 0.0f
    private var paint : Paint? = null

    // Binary search for the largest text size whose measured width still fits
    private fun fitTextToWidth(text: String, width: Int) {
        if (width <= 0) return

        // Example: a width of 300 with 20 padding on each side leaves 260 pixels for the text.
        val allowedWidth = width - this.paddingLeft - this.paddingRight

        var targetSize = baseTextSize
        // Searches between 2 px and baseTextSize until the range is 0.5 px or less. With a base of
        // 40, the first try is 21: if the text measures at least the allowed width, sup becomes
        // 21, otherwise inf does.
        var inf = 2.0f
        var sup = targetSize

        // Copies the view's current paint so the typeface and other settings match, and only the
        // text size changes during the search.
        paint!!.set(getPaint())

        while (sup - inf > 0.5f) {
            targetSize = (sup + inf) / 2

            paint!!.textSize = targetSize;

            val currentWidth = paint!!.measureText(text)

            if (currentWidth >= allowedWidth) sup = targetSize
            else inf = targetSize
        }

        // Calls super directly so baseTextSize is not overwritten by the fitted size, which would
        // lower the bound on every later fit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, inf)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?)  {
        val array = context.obtainStyledAttributes(attrs, ResourceIds.StyleIds.FontStyleable)
        if (array != null) {
            // Keeps the size from XML or style before any fitting changes it.
            baseTextSize = textSize
            array.getString(ResourceIds.StyleIds.CustomFont)?.let {
                setCustomFont(it)
            }
            array.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Only a change in width starts a new fit.
        if (w != oldw && fitWidth) fitTextToWidth(text.toString(), w)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        if (fitWidth) fitTextToWidth(text.toString(), width)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (fitWidth) {
            val w = View.MeasureSpec.getSize(widthMeasureSpec)
            val h = measuredHeight
            fitTextToWidth(text.toString(), w)
            // When fitting is on, the width from the spec replaces the width super measured, while
            // super's height is kept.
            setMeasuredDimension(w, h)
        }
    }

    fun setCustomFont(s: String?) {
        val ctx = context

        val typeface = FontManager.getInstance(ctx).getTypeface(s, ctx)
        typeface?.let { this.typeface = typeface }
    }

    fun setIsSizeFitWidth(value: Boolean) {
        this.fitWidth = value
        if (fitWidth) {
            this.paint = Paint()
            this.paint!!.set(getPaint())
        }
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)

        // The one-argument form is taken as sp.
        baseTextSize = AndroidUtils.DimensionUtils.spToPx(context, size).toFloat()
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)

        // Units other than px, dip and sp leave baseTextSize at its previous value.
        when (unit) {
            TypedValue.COMPLEX_UNIT_PX -> baseTextSize = size
            TypedValue.COMPLEX_UNIT_DIP -> baseTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, resources.displayMetrics)
            TypedValue.COMPLEX_UNIT_SP -> baseTextSize = AndroidUtils.DimensionUtils.spToPx(context, size).toFloat()
        }
    }
}
