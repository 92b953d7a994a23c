/*
 * Shows a non-dismissable-by-touch dialog that lists the region names found in the app config's
 * discovery entries. Picking a row passes that region string to the inherited callback and closes
 * the dialog. The back key closes it and, inside MainActivity, resets the app to home.
 */
package app.ui4

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import axis.android.sdk.app.home.ui.MainActivity
import axis.android.sdk.client.content.ContentActions
import com.todtv.tod.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class EnvSwitcherDialogFragment : EnvSwitcherDialog() {

    @Inject
    lateinit var contentActions: ContentActions

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so contentActions is set by the time
        // onCreateDialog reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialogBuilder = AlertDialog.Builder(requireActivity())

        // If any link in this chain is null, the list is empty. A null entry or null region
        // becomes a null item.
        val items = contentActions
                .configActions
                ?.configModel
                ?.appConfig
                ?.regional
                ?.discovery
                ?.available
                ?.map { it?.region?.toString() } ?: emptyList()

        dialogBuilder
                .setTitle(R.string.dlg_title_env_switcher)
                .setItems(items.toTypedArray()) { _, which ->
                    callback.call(items[which])
                    dismiss()
                }

        dialogBuilder.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                val activity = activity
                if (activity is MainActivity) {
                    activity.resetToHome()
                }
            }
            // Returning false leaves the key unconsumed, so the dialog's default key handling
            // still runs.
            false
        }

        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(): EnvSwitcherDialogFragment = EnvSwitcherDialogFragment()
    }
}
