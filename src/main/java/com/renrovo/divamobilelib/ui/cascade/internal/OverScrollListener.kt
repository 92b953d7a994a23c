/*
 * Switches a RecyclerView's over-scroll effect on or off depending on whether its content is
 * taller than the list.
 */
package com.renrovo.divamobilelib.ui.cascade.internal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class OverScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Both deltas are zero when the callback follows a layout pass, so the check runs after
        // content changes rather than on every scroll movement.
        if (dy == 0 && dx == 0) {
            // Allow over-scroll only when the content is taller than the list
            recyclerView.overScrollMode = if (recyclerView.computeVerticalScrollRange() > recyclerView.height) {
                View.OVER_SCROLL_ALWAYS
            } else {
                View.OVER_SCROLL_NEVER
            }
        }
    }
}
