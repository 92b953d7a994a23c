/*
 * Base list delegate for LinearUiModel rows that supplies the DiffUtil identity and content checks
 * and passes the click listener and config helper to subclasses through protected getters.
 */
package app.linear

import app.adapter.AdapterDelegate as ListItemAdapterDelegate
import android.annotation.SuppressLint
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel

abstract class LinearItemAdapter(
    private val listItemConfigHelper: ListItemConfigHelper,
    private val clickListener: (LinearUiModel) -> Unit
) : ListItemAdapterDelegate<LinearUiModel>() {

    /**
     * Identity is the hash of the schedule id as a Long, so two items without a schedule both give
     * null and count as the same item.
     */
    override fun areItemsTheSame(oldItem: LinearUiModel, newItem: LinearUiModel): Boolean {
        return oldItem.scheduleKey() == newItem.scheduleKey()
    }


    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: LinearUiModel, newItem: LinearUiModel): Boolean {
        // Only itemStatus is compared, so a change in any other field is not reported as a content
        // change.
        return oldItem.itemStatus == newItem.itemStatus
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is LinearUiModel
    }

    protected fun getClickListener(): (LinearUiModel) -> Unit = clickListener

    protected fun getConfigHelper(): ListItemConfigHelper = listItemConfigHelper

    private fun LinearUiModel.scheduleKey(): Long? {
        return this.itemSchedule?.id?.hashCode()?.toLong()
    }
}
