/*
 * Gives every item an 8-pixel inset on all four sides, so neighbouring items end up 16 pixels
 * apart.
 */
package axis.android.sdk.app.templates.page.personalization.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = 8
        outRect.right = 8
        outRect.bottom = 8
        outRect.top = 8
    }
}
