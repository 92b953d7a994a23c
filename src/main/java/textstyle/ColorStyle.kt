/*
 * Base Markwon plugin that shows code white on black and colours list items from a colour
 * property. getColorWithOpacity parses the property's colour string, falls back to white when
 * parsing throws, and replaces the alpha with the property's opacity. Subclasses reuse the same
 * helper for their text colour.
 */
package textstyle

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.todtv.tod.R
import axis.android.sdk.client.ui.pageentry.ColorProperty
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.core.MarkwonTheme
open class ColorStyle(val context: Context,
                      val textColorProperty: ColorProperty) : AbstractMarkwonPlugin() {

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        builder
                .codeTextColor(ContextCompat.getColor(context, R.color.white))
                .codeBackgroundColor(ContextCompat.getColor(context, R.color.black))
                .listItemColor(getColorWithOpacity(textColorProperty))
    }

    fun getColorWithOpacity(textColorProperty: ColorProperty): Int {
        var cl = try {
            Color.parseColor(textColorProperty.color)
        } catch (e: Exception) {
            Color.WHITE
        }
        // Opacity is a percentage; scale it to an 8-bit alpha.
        return ColorUtils.setAlphaComponent(cl, (255 * textColorProperty.opacity.toInt() / 100))
    }
}
