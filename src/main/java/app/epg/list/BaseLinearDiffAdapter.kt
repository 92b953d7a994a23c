/*
 * Supplies the identity and content checks shared by list adapters of LinearUiModel entries. Two
 * entries are the same item when their summary item ids hash alike, and unchanged when their item
 * status is equal.
 */
package app.epg.list

import android.annotation.SuppressLint
import axis.android.sdk.client.linear.LinearUiModel
import app.adapter.AdapterDelegate

abstract class BaseLinearDiffAdapter : AdapterDelegate<Any>() {

    /**
     * A null item id yields null, and two nulls compare equal, so entries without ids count as the
     * same item.
     */
    private fun LinearUiModel.summaryHash() = itemSummary.itemId?.hashCode()?.toLong()

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldLinearUiModel = oldItem as LinearUiModel
        val newLinearUiModel = newItem as LinearUiModel
        return oldLinearUiModel.itemStatus == newLinearUiModel.itemStatus
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldLinearUiModel = oldItem as LinearUiModel
        val newLinearUiModel = newItem as LinearUiModel
        return oldLinearUiModel.summaryHash() == newLinearUiModel.summaryHash()
    }
}
