/*
 * Adapts LinearUiModel entries into rows inflated from the configured item layout and bound by
 * OngoingLinearHolder. It claims every LinearUiModel, matches old and new entries by the hash of
 * their schedule id, and counts an entry unchanged while its item status is equal.
 */
package app.epg.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel
import app.adapter.AdapterDelegate

class LinearListAdapter(
    private val listItemConfigHelper: ListItemConfigHelper,
    private val clickListener: (LinearUiModel) -> Unit
) : AdapterDelegate<Any>() {

    /**
     * A missing schedule or id yields null, and two nulls compare equal, so entries without a
     * schedule id all count as the same item.
     */
    private fun LinearUiModel.scheduleHash() = itemSchedule?.id?.hashCode()?.toLong()

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldLinearUiModel = oldItem as LinearUiModel
        val newLinearUiModel = newItem as LinearUiModel
        // Changes outside itemStatus do not make the entry count as changed.
        return oldLinearUiModel.itemStatus == newLinearUiModel.itemStatus
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldLinearUiModel = oldItem as LinearUiModel
        val newLinearUiModel = newItem as LinearUiModel
        return oldLinearUiModel.scheduleHash() == newLinearUiModel.scheduleHash()
    }

    override fun isForViewType(item: Any, position: Int) = item is LinearUiModel

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        OngoingLinearHolder(
            LayoutInflater.from(parent.context).inflate(listItemConfigHelper.itemResourceId, parent, false),
            listItemConfigHelper,
            clickListener
        )

    override fun onBindViewHolder(
        items: Any,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as OngoingLinearHolder).bind(items as LinearUiModel)
    }
}
