/*
 * Adapts LinearUiModel entries that have a schedule available into ScheduleItemViewHolder rows,
 * using the summary-id and status checks of BaseLinearDiffAdapter.
 */
package app.epg.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel

class ScheduleListAdapter(
    private val listItemConfigHelper: ListItemConfigHelper,
    private val clickListener: (LinearUiModel) -> Unit
) : BaseLinearDiffAdapter() {

    override fun isForViewType(item: Any, position: Int) =
        (item as LinearUiModel).isScheduleAvailable()

    override fun onCreateViewHolder(parent: ViewGroup) =
        ScheduleItemViewHolder(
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
        (holder as ScheduleItemViewHolder).bind(items as LinearUiModel)
    }
}
