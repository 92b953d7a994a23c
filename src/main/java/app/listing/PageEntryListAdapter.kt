/*
 * Shows a page's entries in a RecyclerView, with view types taken from RowType ordinals chosen by
 * each entry's template. It is built like PageEntryAdapter but has no load-more listener and no
 * single add or remove. The list changes only through setEntries or updateWithDiff, and the nested
 * DiffCallback drives the diff.
 */
package app.listing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.fragment.binders.FragmentViewBinder
import app.model3.Page
import app.model3.PageEntry
import app.pageentry.RowType
import com.todtv.tod.R
import pageentry.base.BaseViewHolder

class PageEntryListAdapter(
    page: Page,
    pageEntryFactory: FragmentViewBinder
) : BasePageAdapter(page, pageEntryFactory) {

    override fun bindEntry(holder: BaseViewHolder<*>, pageEntry: PageEntry) {
        holder.apply {
            bind(pageEntry)
            onBound()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.axis_page_entry_list, parent, false)

        // viewType is the RowType ordinal from getItemViewType. The first entry with that
        // template, or null if none has it, goes to the binder.
        val rowType = RowType.values()[viewType]
        val entry = pageEntries.firstOrNull { it.template == rowType.templateValue }

        // A null holder from the binder aborts with IllegalStateException.
        return pageEntryFactory.bind(view, entry, pageSource)
            ?: throw IllegalStateException("Page entry ViewHolder returned null entry rendering aborted")
    }

    /**
     * An out-of-range position or a null id yields 0.
     */
    override fun getItemId(position: Int): Long = pageEntries.getOrNull(position)?.id?.hashCode()?.toLong() ?: 0

    override fun getItemViewType(position: Int): Int {
        val entry = getEntry(position)

        return when {
            // A null template throws, since RowType.fromString needs a value.
            entry.template == null -> throw IllegalArgumentException("You mustn't use PageEntry with null template")
            else -> RowType.fromString(entry.template!!).ordinal
        }
    }

    override fun setEntries(entries: List<PageEntry>) {
        pageEntries = entries
        notifyDataSetChanged()
    }

    fun updateWithDiff(entries: List<PageEntry>?) {
        // Null means an empty list. The diff compares the old pageEntries, then the list is
        // swapped before dispatch.
        val diffUtilCallback = DiffCallback(pageEntries, entries ?: mutableListOf())
        val diffUtilResult = DiffUtil.calculateDiff(diffUtilCallback)
        this.pageEntries = entries ?: mutableListOf()
        diffUtilResult.dispatchUpdatesTo(this)
    }


    /**
     * Same rules as PageEntryDiffCallback.
     */
    open class DiffCallback(
        private val oldItems: List<PageEntry>,
        private val newItems: List<PageEntry>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Matching hashes of ids count as the same item, so colliding ids, or both null, also
            // match.
            return oldItems[oldItemPosition].id?.hashCode()?.toLong() ==
                    newItems[newItemPosition].id?.hashCode()?.toLong()
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
