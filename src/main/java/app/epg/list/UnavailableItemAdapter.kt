/*
 * Supplies list rows for linear items with no available schedule, inflating the configured layout
 * into UnavailableItemViewHolder and binding each LinearUiModel to it.
 */
package app.epg.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel

internal class UnavailableItemAdapter(private val configHelper: ListItemConfigHelper, private val clickListener: (LinearUiModel) -> Unit) : BaseLinearDiffAdapter() {

    /**
     * The inverse of the available-schedule test, so a LinearUiModel matches either this test or
     * the available adapter's test, never both.
     */
    override fun isForViewType(item: Any, itemPosition: Int): Boolean {
        val linearUiModel = item as LinearUiModel
        return !linearUiModel.isScheduleAvailable()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(configHelper.itemResourceId, parent, false)

        return UnavailableItemViewHolder(view, configHelper, clickListener)
    }

    override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as UnavailableItemViewHolder).bind(items as LinearUiModel)
    }
}
