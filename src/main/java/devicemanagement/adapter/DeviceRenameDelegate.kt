/*
 * Adapter delegate for the rename row. It takes any DeviceRenameViewState, inflates
 * device_management_rename_layout into a DeviceRenameViewHolder and binds the state with the view
 * model. An old and a new rename state count as the same row when their ids match.
 */
package devicemanagement.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceManagementViewModel
import app.devices.DeviceRenameViewState
import com.todtv.tod.R
import ui.devicemanagement.DeviceRenameViewHolder

class DeviceRenameDelegate(deviceManagementViewModel: DeviceManagementViewModel) : DeviceManagementDelegate<DeviceRenameViewState>(deviceManagementViewModel)
{
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return DeviceRenameViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.device_management_rename_layout, parent, false))
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is DeviceRenameViewState
    }

    /**
     * The casts assume the adapter picked this delegate through isForViewType. A mismatched holder
     * or item throws ClassCastException instead of binding.
     */
    override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, list: List<Any>)
    {
        (holder as DeviceRenameViewHolder).bind(items as DeviceRenameViewState,deviceManagementViewModel)
    }

    override fun areItemsTheSame(oldItem: DeviceRenameViewState, newItem: DeviceRenameViewState): Boolean {
        return  oldItem.id == newItem.id
    }

    /**
     * Content equality goes through DeviceRenameViewState's equals.
     */
    override fun areContentsTheSame(oldItem: DeviceRenameViewState, newItem: DeviceRenameViewState): Boolean {
        return  oldItem == newItem
    }
}
