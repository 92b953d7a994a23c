package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The delegates of a delegating adapter: the view type of an item is the index of the first
 * delegate that takes it, and that delegate creates and binds its holders.
 */
class DelegateManager<T, A : AdapterDelegate<T>> {

    private val delegates = mutableListOf<A>()

    fun add(delegate: A) {
        delegates.add(delegate)
    }

    fun getItemViewType(item: T, position: Int): Int {
        val index = delegates.indexOfFirst { it.isForViewType(item, position) }
        check(index >= 0) { "No delegate for the item at $position" }
        return index
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].createViewHolder(parent)

    fun bindViewHolder(item: T, position: Int, holder: RecyclerView.ViewHolder) =
        bindViewHolderWithPayloads(item, position, holder, emptyList())

    fun bindViewHolderWithPayloads(item: T, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) =
        delegates[holder.itemViewType].bindViewHolder(item, position, holder, payloads)
}
