/*
 * Sets a TextView's typeface to bold or regular, choosing the Arabic fonts when isMENAEnvironment
 * is true for the view's context and the sfui_text fonts otherwise; Java callers reach it as
 * TextFonts.applyFont.
 */
@file:JvmName("TextFonts")

package app.epg

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import axis.android.sdk.client.util.isMENAEnvironment
import com.todtv.tod.R

fun applyFont(textView: TextView, bold: Boolean) {
    val ctx = textView.context
    val textFont = if (bold) {
        if (isMENAEnvironment(ctx)) {
            R.font.new_arabic_2017_bold
        } else {
            R.font.sfui_text_bold
        }
    } else {
        if (isMENAEnvironment(ctx)) {
            R.font.new_arabic_2017_regular
        } else {
            R.font.sfui_text_regular
        }
    }
    textView.typeface = ResourcesCompat.getFont(textView.context, textFont)
}
