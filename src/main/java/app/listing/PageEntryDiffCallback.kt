/*
 * DiffUtil callback for PageEntry lists. Items match when their ids' hash codes match, and two
 * null ids also match. Contents match when the entries are equal.
 */
package app.listing

import androidx.recyclerview.widget.DiffUtil
import app.model3.PageEntry

open class PageEntryDiffCallback(
    private val oldItems: List<PageEntry>,
    private val newItems: List<PageEntry>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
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
