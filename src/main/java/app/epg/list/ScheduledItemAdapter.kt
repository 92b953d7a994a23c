/*
 * Reuses LinearItemAdapter but builds guide schedule rows. It inflates the configured item layout,
 * creates EpgScheduleItemViewHolder with the inherited config helper and click callback, and binds
 * each LinearUiModel into it.
 */
package app.epg.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.linear.LinearItemAdapter
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel

internal class ScheduledItemAdapter(
    listItemConfigHelper: ListItemConfigHelper,
    clickListener: (LinearUiModel) -> Unit
) : LinearItemAdapter(listItemConfigHelper, clickListener) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getConfigHelper().itemResourceId, parent, false)
        return EpgScheduleItemViewHolder(view, getConfigHelper(), getClickListener())
    }

    /**
     * Both casts assume the holder came from onCreateViewHolder above and the item is a
     * LinearUiModel.
     */
    override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as EpgScheduleItemViewHolder).bind(items as LinearUiModel)
    }
}
