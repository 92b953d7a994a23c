/*
 * Shows one device row in a device-management list and routes its overflow-menu actions to
 * DeviceManagementViewModel. bind fills in the name, type, formatted date and logo, then wires the
 * overflow button. Tapping that button records the click and opens a popup menu anchored to it.
 * Rename only asks the view model to show a rename state. Remove first checks for downloaded
 * content and asks for confirmation only when some exists; every removal then clears rename
 * states, deregisters the device and shows any error message in a dialog. The holder stores no
 * state of its own, so the item and view model are passed through each call.
 */
package ui.devicemanagement

import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import app.analytics.bridge.ViewClickInstrumentation
import app.devices.DeviceManagementViewModel
import app.devices.DeviceViewState
import app.dialog.showDialog
import com.bumptech.glide.Glide
import com.todtv.tod.R

class DeviceViewHolder(override val containerView: View) : BaseViewHolder<DeviceViewState>(containerView) {

    private fun showDeviceMenu(viewModel: DeviceManagementViewModel, item: DeviceViewState) {
        val popup = PopupMenu(
            itemView.context,
            (itemView.findViewById<TextView>(R.id.overflowButton)),
            Gravity.END
        )
        popup.menuInflater.inflate(R.menu.menu_device_management, popup.menu)
        popup.setOnMenuItemClickListener { onMenuItemSelected(viewModel, item, it) }
        popup.show()
    }

    private fun onMenuItemSelected(viewModel: DeviceManagementViewModel, item: DeviceViewState, menuItem: MenuItem): Boolean {
        // Returning true marks the menu click as handled; any other item id returns false so the
        // popup can treat it as unhandled.
        return when (menuItem.itemId) {
            R.id.action_rename -> {
                startRename(item, viewModel)
                true
            }
            R.id.action_remove -> {
                // The click is reported handled at once, whichever branch the callback later
                // takes: downloaded content requires confirmation, otherwise the device is removed
                // directly.
                viewModel.checkContentDownloaded(item.id) { isDownloaded ->
                    if (isDownloaded) {
                        showRemoveConfirmDialog(item, viewModel)
                    } else {
                        removeDevice(item,viewModel)
                    }

                }

                true
            }
            else -> false
        }
    }

    private fun showRemoveConfirmDialog(item: DeviceViewState, viewModel: DeviceManagementViewModel) {
        itemView.context.showDialog {
            setDialogView {
                setCancelable { true }
                setLayout { R.layout.device_management_dialog_confirm_remove_bein }
                setTheme { R.style.CustomDialogStyle }
                setFirstButton(R.id.btn_ok) {
                    dismiss()
                    removeDevice(item,viewModel)
                }
                setSecondButton(R.id.btn_no) { dismiss() }
            }
        }
    }

    private fun removeDevice(item: DeviceViewState, viewModel: DeviceManagementViewModel) {
        // Both the confirmed path and the direct path come through here, so rename states are
        // always cleared before deregistration is requested.
        viewModel.removeRenameStates()
        viewModel.deregisterDevice(item, { errorMessage ->
            handleRemovingError(
                errorMessage
            )
        })
    }
    private fun handleRemovingError(errorMessage: String) {
        itemView.context.showDialog {
            setDialogView {
                setLayout { R.layout.device_management_dialog_removing_error }
                setTheme { R.style.CustomDialogStyle }
                // The message text supplied by the deregistration failure callback is shown as-is
                // in the dialog's description view.
                setDescription(R.id.dialog_description,errorMessage)
                setFirstButton(R.id.btn_ok) { dismiss() }
            }
        }

    }

    private fun startRename(item: DeviceViewState, viewModel: DeviceManagementViewModel) {
        viewModel.showRenameState(item.id)
    }

    override fun bind(item: DeviceViewState, viewModel: DeviceManagementViewModel) {

        containerView.findViewById<TextView>(R.id.device_name).text = item.name
        containerView.findViewById<TextView>(R.id.device_os).text = item.type
        containerView.findViewById<TextView>(R.id.last_update).text =
            item.dateProvider.format(containerView.context)
        // When logoResId is null, the pending Glide request is cleared and the image emptied, so a
        // recycled view does not keep or later receive a previous row's logo.
        item.logoResId?.let { drawableResId ->

            Glide.with(itemView.context)
                .load(drawableResId)
                .into(itemView.findViewById<ImageView>(R.id.deviceLogo))
        } ?: itemView.findViewById<ImageView>(R.id.deviceLogo).let { logoView ->
            Glide.with(itemView.context).clear(logoView)
            logoView.setImageDrawable(null)
        }
        // The listener is replaced on every bind, so it always captures the item and view model
        // from the latest bind.
        itemView.findViewById<TextView>(R.id.overflowButton).setOnClickListener {
            onMoreButtonClick(viewModel, item, it)
        }

    }

    private fun onMoreButtonClick(
        viewModel: DeviceManagementViewModel,
        item: DeviceViewState,
        view: View
    ) {
        ViewClickInstrumentation.trackClick(view)
        showDeviceMenu(viewModel, item)
    }
}
