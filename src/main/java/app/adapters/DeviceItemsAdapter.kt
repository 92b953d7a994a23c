/*
 * Lists the devices of a DeviceRegistration in a RecyclerView, one DeviceViewHolder per device.
 * The number of rows can be capped by selectedPosition. config.limit serves both as the view type
 * and as the layout that onCreateViewHolder inflates. Binding looks up each device's category in
 * the account's device categories.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.todtv.tod.R

import app.account.pin.DeviceViewHolder
import app.device.DeviceRegistration
import app.model3.DeviceCategory

/**
 * Shows the devices of the [DeviceRegistration] in a [RecyclerView].
 */
class DeviceItemsAdapter(private val config: DeviceRegistration)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedPosition = -1


    /**
     * When selectedPosition is set and below the device count, it becomes the row count. For
     * example, 5 devices with selectedPosition 2 show 2 rows, while -1 or 7 show all 5.
     */
    override fun getItemCount() = config.devices.let {
        if (selectedPosition != -1 && it.size > selectedPosition) {
            selectedPosition
        } else it.size
    }

    /**
     * Every row gets config.limit as its type, and only R.layout.device_item is accepted when
     * creating and binding.
     */
    override fun getItemViewType(position: Int) = config.limit

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            R.layout.device_item -> {
                val deviceInfo = config.devices[position]
                val categories = config.account?.deviceCategories ?: listOf()
                // Falls back to BROWSER when there is no account or no category id matches the
                // device type.
                val category = categories.find { deviceInfo.type == it.id }?.category ?: DeviceCategory.CategoryType.BROWSER
                (viewHolder as DeviceViewHolder).bindDevice(config.devices[position], category)
            }
            else -> throw IllegalStateException("Unrecognized view item type : ${viewHolder.itemViewType}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.device_item -> DeviceViewHolder(inflater.inflate(config.limit, parent, false))
            else -> throw IllegalStateException("Unrecognized view item type : $viewType")
        }
    }

    companion object {

    }
}
