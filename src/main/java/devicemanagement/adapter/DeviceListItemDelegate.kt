/*
 * Adapter delegate for device rows. It claims every item that is a DeviceViewState, inflates
 * device_list_item into a DeviceViewHolder, and binds the state together with the view model held
 * by the superclass. Two rows count as the same item when their ids match, and as unchanged when
 * the two states are equal.
 */
package devicemanagement.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceManagementViewModel
import app.devices.DeviceViewState
import com.todtv.tod.R
import ui.devicemanagement.DeviceViewHolder

class DeviceListItemDelegate(deviceManagementViewModel: DeviceManagementViewModel) : DeviceManagementDelegate<DeviceViewState>(deviceManagementViewModel)
{
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DeviceViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.device_list_item, parent, false))
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is DeviceViewState
    }

    /**
     * Both casts rely on isForViewType having routed only DeviceViewState items here. A holder or
     * item of any other type throws ClassCastException.
     */
    override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, list: List<Any>)
    {
        (holder as DeviceViewHolder).bind(items as DeviceViewState,deviceManagementViewModel)
    }

    override fun areItemsTheSame(oldItem: DeviceViewState, newItem: DeviceViewState): Boolean {
        return  oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DeviceViewState, newItem: DeviceViewState): Boolean {
        return  oldItem == newItem
    }
}
