/*
 * Adapter delegate for device statistics rows. It claims DeviceStatsItem values, inflates
 * device_management_stats_layout into a DeviceStatsViewHolder, and binds each item with the view
 * model.
 */
package devicemanagement.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceManagementViewModel
import app.devices.DeviceStatsItem
import com.todtv.tod.R
import ui.devicemanagement.DeviceStatsViewHolder

class DeviceStatsDelegate(deviceManagementViewModel: DeviceManagementViewModel) : DeviceManagementDelegate<DeviceStatsItem>(deviceManagementViewModel)
{
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DeviceStatsViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.device_management_stats_layout, parent, false))
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is DeviceStatsItem
    }

    override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, list: List<Any>)
    {
        (holder as DeviceStatsViewHolder).bind(items as DeviceStatsItem,deviceManagementViewModel)
    }

    /**
     * Identity is keyed on deviceId, so two stats items for the same device count as one row even
     * when their other values differ. areContentsTheSame then compares the whole item with equals.
     */
    override fun areItemsTheSame(oldItem: DeviceStatsItem, newItem: DeviceStatsItem): Boolean {
        return  oldItem.deviceId == newItem.deviceId
    }

    override fun areContentsTheSame(oldItem: DeviceStatsItem, newItem: DeviceStatsItem): Boolean {
        return  oldItem == newItem
    }
}
