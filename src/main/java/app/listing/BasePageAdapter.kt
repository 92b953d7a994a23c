/*
 * A RecyclerView adapter over a page's entries. The item count and positions come from
 * pageEntries, and binding hands each position's entry to the subclass's bindEntry. It also
 * forwards attach, detach and recycle events to the holders.
 */
package app.listing

import androidx.recyclerview.widget.RecyclerView
import app.fragment.binders.FragmentViewBinder
import app.model3.Page
import app.model3.PageEntry
import pageentry.base.BaseViewHolder

/**
 * Adapter of the rows of a page: one row per page entry, its holder made by the entry factory
 * from the entry's template.
 */
abstract class BasePageAdapter(
    protected val pageSource: Page,
    protected val pageEntryFactory: FragmentViewBinder
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * A page with null entries starts with an empty list, so getItemCount returns 0 instead of
     * failing.
     */
    protected var pageEntries: List<PageEntry> = pageSource.entries ?: mutableListOf()

    abstract fun bindEntry(holder: BaseViewHolder<*>, pageEntry: PageEntry)

    abstract fun setEntries(entries: List<PageEntry>)

    fun getEntry(position: Int): PageEntry = pageEntries[position]

    override fun getItemCount(): Int = pageEntries.size

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        bindEntry(holder, getEntry(position))
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<*>) {
        // On detach the holder is told before super; on attach and recycle it is told after super.
        holder.onDetached()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: BaseViewHolder<*>) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }
}
