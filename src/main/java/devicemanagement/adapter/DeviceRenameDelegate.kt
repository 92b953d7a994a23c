package devicemanagement.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceManagementViewModel
import app.devices.DeviceRenameState
import com.todtv.tod.R
import ui.devicemanagement.DeviceRenameViewHolder

class DeviceRenameDelegate(deviceManagementViewModel: DeviceManagementViewModel) : DeviceManagementDelegate<DeviceRenameState>(deviceManagementViewModel)
{
    /**
     * attachToRoot is false so the RecyclerView can add the view itself.
     */
    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {

        return DeviceRenameViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.device_management_rename_layout, parent, false))
    }

    /**
     * Matches by type alone, so rename rows can sit anywhere in the list.
     */
    override fun b(item: Any, position: Int): Boolean {
        return item is DeviceRenameState
    }

    /**
     * Assumes the holder came from this delegate's inflate step. Any other holder or item type
     * throws ClassCastException.
     */
    override fun c(items: Any, position: Int, holder: RecyclerView.ViewHolder, list: List<Any>?)
    {
        (holder as DeviceRenameViewHolder).bind(items as DeviceRenameState,deviceManagementViewModel)
    }

    /**
     * Rows with the same deviceId count as one item across list updates.
     */
    override fun areItemsTheSame(oldItem: DeviceRenameState, newItem: DeviceRenameState): Boolean {
        return  oldItem.deviceId == newItem.deviceId
    }

    /**
     * Content equality goes through DeviceRenameState's equals.
     */
    override fun areContentsTheSame(oldItem: DeviceRenameState, newItem: DeviceRenameState): Boolean {
        return  oldItem == newItem
    }
}
