/*
 * Shows stage item entries as a single horizontal scrolling row, using the base fragment's hooks
 * for the column count resource, the row layout and the layout manager.
 */
package app.detail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.StageItemFragment
import com.todtv.tod.R

class BeinListFragment : StageItemFragment() {

    companion object {
        @JvmStatic
        fun newInstance() : BeinListFragment {
            return BeinListFragment()
        }
    }

    override fun getColumnCount(): Int {
        return R.integer.d3_column_count
    }

    override fun getRowLayoutId(): Int {
        return R.layout.d3_bein_list_row_item
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Prefetches four items when this nested horizontal list first appears, so the first cards
        // are ready before the row scrolls.
        manager.initialPrefetchItemCount = 4
        return manager
    }
}
