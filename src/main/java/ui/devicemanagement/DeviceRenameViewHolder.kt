/*
 * Binds the inline rename row of the device list. The text field starts with the device's current
 * name. Save hands the view model a copy of the row's state carrying the typed name. Cancel asks
 * the view model to drop the rename states.
 */
package ui.devicemanagement

import android.view.View
import android.widget.Button
import android.widget.EditText
import app.devices.DeviceManagementViewModel
import app.devices.DeviceRenameViewState
import com.todtv.tod.R

/**
 * The inline row that renames a device: saving sends the new name, cancelling closes the row.
 */
class DeviceRenameViewHolder(override val containerView: View) : BaseViewHolder<DeviceRenameViewState>(containerView) {

    override fun bind(item: DeviceRenameViewState, viewModel: DeviceManagementViewModel) {
        val nameInput = containerView.findViewById<EditText>(R.id.device_rename_input)
        val saveButton = containerView.findViewById<Button>(R.id.device_rename_save)
        nameInput.setText(item.name)
        // Reset on each bind because the click below leaves the button disabled until the view
        // model calls back, and a reused row view would otherwise keep that state.
        saveButton.isEnabled = true
        saveButton.setOnClickListener {
            // Blocks a second rename while one is pending; apart from a new bind, the lambda
            // passed to renameDevice is the only thing that turns the button back on.
            saveButton.isEnabled = false
            // The name is read when Save is clicked, not at bind time, and copy keeps every other
            // field of the state as it was.
            viewModel.renameDevice(item.copy(name = nameInput.text.toString()), { saveButton.isEnabled = true })
        }
        containerView.findViewById<Button>(R.id.device_rename_cancel).setOnClickListener {
            viewModel.removeRenameStates()
        }
    }
}
