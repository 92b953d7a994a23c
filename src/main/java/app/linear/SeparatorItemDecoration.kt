/*
 * Draws filled strips between the rows of an EPG picker list, with a highlight color around
 * selected rows and the plain divider color elsewhere. getItemOffsets reserves a strip of
 * dividerHeight above every row and below the last one. onDraw paints into those gaps using the
 * selected flags in viewStates, indexed by adapter position, so the list must be kept in step with
 * the adapter through setViewStates.
 */
package app.linear

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.linear.epgfilter.EpgPickerListItemViewState
import resource.ColorResIds
import app.resource.DimensionResIds

class SeparatorItemDecoration(
    private val recyclerView: RecyclerView,
    private var viewStates: List<EpgPickerListItemViewState>
) : RecyclerView.ItemDecoration() {

    private val dividerHeight = recyclerView.resources.getDimensionPixelSize(DimensionResIds.DIMEN_VALUE)
    private val selectedPaint = Paint().apply {
        style = Paint.Style.FILL
        color =
            ContextCompat.getColor(recyclerView.context, ColorResIds.SELECTED_DIVIDER)
    }
    private val dividerPaint = Paint().apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(recyclerView.context, ColorResIds.DIVIDER)
    }


    /**
     * Paints strips both below and above the view, covering the gaps it shares with its
     * neighbours.
     */
    private fun drawSelectedDividers(view: View, canvas: Canvas) {
        canvas.drawRect(
            view.left.toFloat(),
            view.bottom.toFloat(),
            view.right.toFloat(),
            (view.bottom + dividerHeight).toFloat(),
            selectedPaint
        )
        canvas.drawRect(
            view.left.toFloat(),
            (view.top - dividerHeight).toFloat(),
            view.right.toFloat(),
            view.top.toFloat(),
            selectedPaint
        )
    }

    private fun drawTopDivider(view: View, canvas: Canvas) {
        canvas.drawRect(
            view.left.toFloat(),
            (view.top - dividerHeight).toFloat(),
            view.right.toFloat(),
            view.top.toFloat(),
            dividerPaint
        )
    }

    private fun drawBottomDivider(view: View, canvas: Canvas) {
        canvas.drawRect(
            view.left.toFloat(),
            view.bottom.toFloat(),
            view.right.toFloat(),
            (view.bottom + dividerHeight).toFloat(),
            dividerPaint
        )
    }

    /**
     * Only replaces the list; the new states are read on the next draw pass.
     */
    fun setViewStates(viewStates: List<EpgPickerListItemViewState>) {
        this.viewStates = viewStates
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Example: with 5 items, position 4 gets top and bottom space, and positions 0 to 3 get
        // top space only.
        if (itemPosition == (parent.adapter?.itemCount?:0)-1) {
            with(outRect) {
                top = dividerHeight
                bottom = dividerHeight
            }
        } else {
            with(outRect) {
                top = dividerHeight
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val index = parent.getChildAdapterPosition(view)

            // Views with no adapter position (-1) are skipped, and any other index must be within
            // viewStates.
            if (index > -1) {
                if (viewStates[index].selected) {
                    drawSelectedDividers(view, c)
                } else {
                    // An unselected row skips its top strip when the row above is selected,
                    // because that row already painted the shared gap in the selected color.
                    if (index > 0)
                        if (!viewStates[index - 1].selected) {
                            drawTopDivider(view, c)
                        } else {
                            // top section already drawn for selected id
                        }
                    else
                        drawTopDivider(view, c)
                    // The bottom strip is always drawn for unselected rows and lies in the next
                    // row's top gap.
                    drawBottomDivider(view, c)
                }
            }
        }
    }

}
