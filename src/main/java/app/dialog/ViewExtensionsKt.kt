@file:JvmName("ViewExtensionsKt")

package app.dialog

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util2.hide
import app.util2.show

/**
 * Used to change the width and height of a card depending of the boolean flag
 * This is useful to hide complicated views without changing the visibility
 */
fun View?.setExpanded(expanded: Boolean) {
    if (this == null) return
    val layoutParams = this.layoutParams
    // Only views whose params are RecyclerView.LayoutParams are changed. Other views keep their
    // size and visibility.
    if (layoutParams is RecyclerView.LayoutParams) {
        if (expanded) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.show()
        } else {
            // A zero size removes the item's space in the list without detaching it.
            layoutParams.width = 0
            layoutParams.height = 0
            this.hide()
        }
        // Reassigning the params requests a new layout so the change takes effect.
        this.layoutParams = layoutParams
    }
}

fun ViewGroup.setTopMargin(topMargin: Int) {
    val oldParams = layoutParams
    if (oldParams is ViewGroup.MarginLayoutParams) {
        // The other margins are kept. Params that are not MarginLayoutParams are left untouched.
        oldParams.setMargins(oldParams.leftMargin, topMargin, oldParams.rightMargin, oldParams.bottomMargin)
        layoutParams = oldParams
    }
}
