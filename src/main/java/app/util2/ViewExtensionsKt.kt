/*
 * Small View helpers for visibility, enabled state, layout rules, text style and scroll position;
 * hide and setVisible(false) use GONE, which frees layout space, while makeInvisible keeps it.
 */
package app.util2

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.StringUtils

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.isVisible() : Boolean {
    return this.visibility == View.VISIBLE
}

fun View.setVisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.disable() {
    this.isEnabled = false
}

fun View.enable() {
    this.isEnabled = true
}

fun RecyclerView.verticalScrollPercent(): Float {
    val verticalOffset = computeVerticalScrollOffset()
    val verticalExtent = computeVerticalScrollExtent()
    val verticalRange = computeVerticalScrollRange()
    // Percent of scrollable distance covered: offset 500, range 2000, extent 1000 gives
    // 500*100/1000 = 50; when range equals extent, dividing by zero yields NaN or infinity.
    return (verticalOffset * 100f / (verticalRange - verticalExtent))
}

fun ViewGroup.getChildViews() : List<View> {
    return (0 until childCount).map { getChildAt(it) }
}

fun TextView.setTextOrHide(text: String?, view: View? = null) {
    // Null or empty text hides this view and the optional companion view together; otherwise both
    // are shown.
    if (StringUtils.isNullOrEmpty(text).not()) {
        this.text = text
        this.show()
        view?.show()
    } else {
        this.hide()
        view?.hide()
    }
}

/**
 * Throws ClassCastException unless the layout params are RelativeLayout.LayoutParams.
 */
fun View.addRelativeRule(anchor: Int, subject: Int) {
    (this.layoutParams as RelativeLayout.LayoutParams).addRule(anchor, subject)
}

fun TextView.setSelectedTextStyle(defaultStyle: Int, selectedStyle: Int) {
    if (isSelected) {
        TextViewCompat.setTextAppearance(
            this, selectedStyle
        )
    } else {
        TextViewCompat.setTextAppearance(
            this, defaultStyle
        )
    }
}
