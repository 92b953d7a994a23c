/*
 * The view type of a position is the index, in registration order, of the first delegate whose
 * isForViewType accepts the item, and onCreateViewHolder and onBindViewHolder use that index to
 * pick the delegate back. Delegates therefore have to be added before rows are shown, and every
 * item must be accepted by one, since an unclaimed item gets -1, which selects no delegate.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a mixed list through its delegates: the first delegate that claims an item makes and binds
 * its row. A new list is diffed against the shown one with the claiming delegate's comparisons.
 */
open class DelegationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegates = mutableListOf<AdapterDelegate<Any>>()
    private var shown: List<Any> = emptyList()

    val items: List<Any>
        get() = shown

    @Suppress("UNCHECKED_CAST")
    fun addDelegate(delegate: AdapterDelegate<*>) {
        delegates.add(delegate as AdapterDelegate<Any>)
    }

    fun setItems(newItems: List<Any>) {
        val oldItems = shown
        // Copied so later edits to the caller's list cannot change what the diff and binding read.
        shown = newItems.toList()
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = shown.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val delegate = delegateIndex(oldItems[oldPosition], oldPosition)
                // Items taken by different delegates never match, so a row that changes kind is
                // removed and inserted, not rebound.
                return delegate == delegateIndex(shown[newPosition], newPosition) &&
                        delegates[delegate].areItemsTheSame(oldItems[oldPosition], shown[newPosition])
            }

            // DiffUtil asks this only for pairs already found the same, so the old item's delegate
            // serves both.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                delegates[delegateIndex(oldItems[oldPosition], oldPosition)]
                    .areContentsTheSame(oldItems[oldPosition], shown[newPosition])
        }).dispatchUpdatesTo(this)
    }

    private fun delegateIndex(item: Any, position: Int) = delegates.indexOfFirst { it.isForViewType(item, position) }

    override fun getItemCount() = shown.size

    override fun getItemViewType(position: Int) = delegateIndex(shown[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        delegates[holder.itemViewType].onBindViewHolder(shown[position], position, holder, payloads)
    }
}
