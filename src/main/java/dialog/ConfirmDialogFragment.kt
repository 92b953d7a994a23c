/*
 * Confirmation dialog built from a ButtonDialogModel. newInstance stores the model in the fragment
 * arguments, and onCreateDialog reads it back, fills the title and confirm button text from it,
 * and wires the two buttons. Confirming sends a POSITIVE action to the model's buttons consumer
 * before dismissing, while cancelling only dismisses.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import app.analytics.bridge.ViewClickInstrumentation
import app.config.ResourceIds
import app.dialog.model.ButtonDialogModel
import axis.android.sdk.client.ui.dialogs.model.ButtonAction
import com.todtv.tod.R

class ConfirmDialogFragment : DialogFragment() {

    companion object {
        /**
         * Creating the fragment through this factory is what supplies the model. An instance built
         * with the plain constructor has no arguments, so its texts stay null and confirming sends
         * nothing.
         */
        @JvmStatic
        fun newInstance(confirmDialogUiModel: ButtonDialogModel): ConfirmDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable("KEY_CONFIRM_DIALOG_UI_MODEL", confirmDialogUiModel)
            val fragment = ConfirmDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var confirmDialogUiModel: ButtonDialogModel? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading from the arguments each time the dialog is built lets the model come back when
        // the system recreates the fragment, because arguments are saved with it.
        confirmDialogUiModel = arguments?.getParcelable("KEY_CONFIRM_DIALOG_UI_MODEL")
        val builder = AlertDialog.Builder(requireActivity())
        // The root is null because setView hands the view to the AlertDialog, which supplies its
        // parent.
        val view = requireActivity().layoutInflater.inflate(
                R.layout.user_entry_list_dialog_confirm_remove, null)

        builder.setView(view)
        view.findViewById<TextView>(ResourceIds.confirmTitle).text = confirmDialogUiModel?.title
        view.findViewById<Button>(ResourceIds.secondaryButton).text = confirmDialogUiModel?.footer

        view.findViewById<Button>(ResourceIds.secondaryButton).setOnClickListener { onConfirmClicked(it) }
        view.findViewById<Button>(ResourceIds.cancelButton).setOnClickListener { onCancelClicked(it) }
        return builder.create()
    }

    private fun onConfirmClicked(view: View) {
        ViewClickInstrumentation.trackClick(view)
        confirmDialogUiModel?.buttons?.accept(Pair.create(ButtonAction.POSITIVE, null))
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        ViewClickInstrumentation.trackClick(view)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
