/*
 * Fills the summary row from a DeviceStatsItem by putting its limit, registered and deregistered
 * texts into three TextViews as given. The view model is not used, and the views are looked up
 * again on each bind.
 */
package ui.devicemanagement

import android.view.View
import android.widget.TextView
import app.devices.DeviceManagementViewModel
import app.devices.DeviceStatsItem
import com.todtv.tod.R

/**
 * The summary row of the device list.
 */
class DeviceStatsViewHolder(override val containerView: View) : BaseViewHolder<DeviceStatsItem>(containerView) {

    override fun bind(item: DeviceStatsItem, viewModel: DeviceManagementViewModel) {
        containerView.findViewById<TextView>(R.id.device_stats_limit).text = item.registeredLimit
        containerView.findViewById<TextView>(R.id.device_stats_registered).text = item.registeredSummary
        containerView.findViewById<TextView>(R.id.device_stats_deregistered).text = item.deregisteredSummary
    }
}
