/*
 * Supplies list rows for linear items whose schedule is available. It claims such items, inflates
 * the configured item layout, and hands binding to AvailableLinearHolder together with the shared
 * click callback.
 */
package app.epg.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel

internal class AvailableItemAdapter(private val configHelper: ListItemConfigHelper, private val clickListener: (LinearUiModel) -> Unit) : BaseLinearDiffAdapter() {

    /**
     * Claims an item only when its schedule is available; an item that is not a LinearUiModel
     * fails the cast.
     */
    override fun isForViewType(item: Any, itemPosition: Int): Boolean {
        val linearUiModel = item as LinearUiModel
        return linearUiModel.isScheduleAvailable()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(configHelper.itemResourceId, parent, false)

        return AvailableLinearHolder(view, configHelper, clickListener)
    }

    override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as AvailableLinearHolder).bind(items as LinearUiModel)
    }
}
