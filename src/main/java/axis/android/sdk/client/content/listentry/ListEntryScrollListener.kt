/*
 * On each scroll, fills visible view holders that have no item yet with their row element from the
 * ListItemSummaryManager. The visible positions come from the subclass.
 */
package axis.android.sdk.client.content.listentry

import android.util.Pair

import androidx.recyclerview.widget.RecyclerView

abstract class ListEntryScrollListener(
        private val listItemSummaryManager: ListItemSummaryManager
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        getVisibleItemsPositions()?.let {
            // Both ends of the range are included. Holders of another type, holders already
            // holding an item, and positions with no row element are skipped.
            for (i in it.first..it.second) {
                (recyclerView.findViewHolderForAdapterPosition(i) as? ListItemSummaryManager.RowElementBindable)
                        ?.takeIf { it.hasItem().not() }
                        ?.let { rowElementBindable ->
                            listItemSummaryManager.getRowElementAt(i)
                                    ?.also { rowElementBindable.bind(it, emptyList()) }
                        }
            }
        }
    }

    /**
     * A null pair skips the whole pass.
     */
    abstract fun getVisibleItemsPositions(): Pair<Int, Int>?
}
