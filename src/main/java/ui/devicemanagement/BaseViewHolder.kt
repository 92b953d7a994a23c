package ui.devicemanagement

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceManagementViewModel

/**
 * A row of the device list, bound to its item and to the list's view model.
 */
abstract class BaseViewHolder<T>(open val containerView: View) : RecyclerView.ViewHolder(containerView) {

    abstract fun bind(item: T, viewModel: DeviceManagementViewModel)
}
