/*
 * Shows a page's entries in a RecyclerView, keeping the list in pageEntries from BasePageAdapter.
 * Each entry's template picks a RowType, and that type's ordinal is the view type.
 * onCreateViewHolder turns the ordinal back into a RowType and passes the inflated view to the
 * FragmentViewBinder. Every change (setEntries, addEntry, removeEntry, updateWithDiff) reassigns
 * pageEntries before notifying, so RecyclerView reads the new list. Binding the last position
 * calls the optional load-more listener.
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

open class PageEntryAdapter(
    page: Page,
    pageEntryFactory: FragmentViewBinder
) : BasePageAdapter(page, pageEntryFactory) {

    /**
     * Null until setOnLoadMoreListener is called, so nothing fires before then.
     */
    private var onLoadMore: (() -> Unit)? = null

    override fun bindEntry(holder: BaseViewHolder<*>, pageEntry: PageEntry) {
        holder.apply {
            bind(pageEntry)
            onBound()
        }
    }


    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        if (shouldLoadMore(position)) {
            onLoadMore?.invoke()
        }
    }

    /**
     * With itemCount 10, position 9 gives 1 < 2 and fires, but position 8 gives 2 and does not, so
     * only the last position triggers. Binding it again fires again.
     */
    private fun shouldLoadMore(position: Int) = itemCount - position < 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.axis_page_entry_list, parent, false)

        // viewType is an ordinal from getItemViewType. The entry is the first one sharing that
        // template and can be null when none matches.
        val rowType = RowType.values().get(viewType)
        val entry = pageEntries.firstOrNull { it.template == rowType.templateValue }

        // A null holder from the binder stops creation with an exception.
        return pageEntryFactory.bind(view, entry, pageSource)
            ?: throw IllegalStateException("Page entry ViewHolder returned null entry rendering aborted")
    }

    /**
     * Gives 0 for an out-of-range position or a null id. Different ids whose hash codes collide
     * get the same item id.
     */
    override fun getItemId(position: Int): Long = pageEntries.getOrNull(position)?.id?.hashCode()?.toLong() ?: 0

    override fun getItemViewType(position: Int): Int {
        val entry = getEntry(position)

        return when {
            // Every entry needs a template, because its view type comes from RowType.fromString.
            entry.template == null -> throw IllegalArgumentException("You mustn't use PageEntry with null template")
            else -> RowType.fromString(entry.template!!).ordinal
        }
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    override fun setEntries(entries: List<PageEntry>) {
        pageEntries = entries
        notifyDataSetChanged()
    }

    fun addEntry(entry: PageEntry) {
        // Builds a new list with the entry at the end, so its index is size - 1.
        pageEntries = pageEntries + entry
        notifyItemInserted(pageEntries.size - 1)
    }

    fun removeEntry(entry: PageEntry) {
        val index = pageEntries.indexOf(entry)
        if (index >= 0) {
            // indexOf finds the first equal entry, so only that one copy is removed.
            pageEntries = pageEntries.filterIndexed { i, _ -> i != index }
            notifyItemRemoved(index)
        }
    }

    fun updateWithDiff(entries: List<PageEntry>?) {
        // A null list counts as empty. The diff is taken against the old pageEntries before they
        // are replaced, and updates go out after the swap.
        val diffUtilCallback = PageEntryDiffCallback(pageEntries, entries ?: mutableListOf())
        val diffUtilResult = DiffUtil.calculateDiff(diffUtilCallback)
        this.pageEntries = entries ?: mutableListOf()
        diffUtilResult.dispatchUpdatesTo(this)
    }
}
