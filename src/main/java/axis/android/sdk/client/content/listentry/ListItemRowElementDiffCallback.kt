/*
 * Diffs two lists of ListItemRowElement for RecyclerView. Rows match by the hash of their id,
 * contents match by equality, and a changed row's payload Bundle carries the new live flag and
 * title only where those differ.
 */
package axis.android.sdk.client.content.listentry

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.util.isLive

open class ListItemRowElementDiffCallback(
        private val oldItems: List<ListItemRowElement>,
        private val newItems: List<ListItemRowElement>)
    : DiffUtil.Callback() {

    /**
     * Ids with equal hash codes count as the same row, and two null ids also match.
     */
    private fun getItemId(element: ListItemRowElement): Long? = element.id?.hashCode()?.toLong()

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            getItemId(oldItems[oldItemPosition]) == getItemId(newItems[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun getOldListSize(): Int =
            oldItems.size

    override fun getNewListSize(): Int =
            newItems.size

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldRowElement = oldItems[oldItemPosition]
        val newItemSummary = newItems[newItemPosition]
        val bundle = Bundle()
        // Example: a row going from not live to live with an unchanged title yields a Bundle
        // holding only IS_LIVE = true.
        if (oldRowElement.itemSummary.isLive != newItemSummary.itemSummary.isLive) {
            bundle.putBoolean(PropertyKey.IS_LIVE.propertyKey, newItemSummary.itemSummary.isLive)
        }
        if (oldRowElement.title != newItemSummary.title) {
            bundle.putString(PropertyKey.TITLE.propertyKey, newItemSummary.title)
        }
        // Null when neither field changed, so the adapter gets no partial payload.
        return if (bundle.isEmpty) null else bundle
    }
}
