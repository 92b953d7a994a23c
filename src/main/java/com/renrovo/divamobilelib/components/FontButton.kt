/*
 * Button that applies a custom font named in its XML attributes, and gets the typeface from the
 * shared FontManager.
 */
package com.renrovo.divamobilelib.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.renrovo.divamobilelib.ResourceIds

class FontButton : AppCompatButton {
    /**
     * Has no attributes, so the default typeface stays until setCustomFont is called.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // The font string is read before recycle, since the typed array must not be used after it
        // is recycled.
        val array = context.obtainStyledAttributes(attrs, ResourceIds.StyleIds.FontStyleable)
        if (array != null) {
            val font = array.getString(ResourceIds.StyleIds.CustomFont)
            array.recycle()
            if (font != null) {
                setCustomFont(font)
            }
        }
    }

    fun setCustomFont(s: String?) {
        val ctx = context
        // FontManager caches by asset name, so buttons that use the same font share one Typeface.
        val typeface = FontManager.getInstance(ctx).getTypeface(s, ctx)
        typeface?.let { this.typeface = typeface }
    }
}
