/*
 * Extends the base colour plugin with a fixed text alignment and accent-coloured links. Theme
 * setup first runs the parent configuration and then adjusts heading breaks, thematic breaks and
 * link colour. Before markdown text is set, the view receives the text colour with opacity and an
 * alignment mapped from the property value according to layout direction.
 */
package textstyle

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.todtv.tod.R
import app.ui2.ViewUtils
import axis.android.sdk.client.ui.pageentry.ColorProperty
import axis.android.sdk.client.ui.pageentry.PropertyValue
import io.noties.markwon.core.MarkwonTheme
class AlignedColorStyle(
        context: Context,
        textColorProperty: ColorProperty,
        private val textAlignment: PropertyValue) : ColorStyle(context, textColorProperty) {

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        // Runs first so the parent's code and list item colours stay in place alongside the
        // settings added below.
        super.configureTheme(builder)
        builder.headingBreakHeight(0)
        builder.thematicBreakHeight(-1)
        builder.linkColor(ContextCompat.getColor(context, R.color.colorAccent))
    }

    override fun beforeSetText(textView: TextView, markdown: Spanned) {
        applyTextColor(textView)
        applyAlignment(textView)
    }

    // Start/end follow the layout direction, so RIGHT flips to the view start in RTL.
    private fun applyAlignment(view: TextView) {
        // Values other than CENTER and RIGHT take the final branch, which picks the side opposite
        // to RIGHT in both layout directions.
        view.textAlignment = when (textAlignment) {
            PropertyValue.CENTER -> View.TEXT_ALIGNMENT_CENTER
            PropertyValue.RIGHT -> if (ViewUtils.isRtl(context)) View.TEXT_ALIGNMENT_VIEW_START else View.TEXT_ALIGNMENT_VIEW_END
            else -> if (ViewUtils.isRtl(context)) View.TEXT_ALIGNMENT_VIEW_END else View.TEXT_ALIGNMENT_VIEW_START
        }
    }

    private fun applyTextColor(view: TextView) {
        // Uses the same colour-with-opacity value that the parent applies to list items, so body
        // text and bullets match.
        view.setTextColor(getColorWithOpacity(textColorProperty))
    }
}
