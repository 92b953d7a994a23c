/*
 * Shows a full-screen PIN prompt built from a ButtonDialogModel in the fragment arguments, and
 * reports the user's choice through that model's buttons. Changes to the PIN field re-check its
 * length and enable confirm only at four characters. Confirm sends POSITIVE with the typed PIN,
 * and a system cancel sends NEGATIVE with an empty PIN. The cancel and close buttons only dismiss
 * and send nothing.
 */
package app.injection

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import app.analytics.bridge.ViewClickInstrumentation
import com.jakewharton.rxbinding2.widget.RxTextView
import app.dialog.model.ButtonDialogModel
import axis.log.LogManager
import app.util.FragmentArgs
import axis.android.sdk.client.ui.dialogs.model.ButtonAction
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.todtv.tod.R
import io.reactivex.disposables.CompositeDisposable

class ConfirmPinDialog : DialogFragment() {
    private var model: ButtonDialogModel? = null
    private val disposables = CompositeDisposable()

    override fun getTheme(): Int = R.style.FullScreenDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves model null when the argument is missing or of another type; the
        // title is then empty and confirm only dismisses.
        model = FragmentArgs.getParcelableArgument(this, "confirm_dialog_ui_model") as? ButtonDialogModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the window resize when the soft keyboard opens, so the layout shrinks above it
        // instead of being covered.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.dialog_fragment_confirm_pin, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPinField()
    }

    override fun onStart() {
        super.onStart()
        // Re-syncs confirm each time the dialog starts; for example, a restored three-character
        // entry keeps it disabled.
        setConfirmEnabled(isPinComplete())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        model = null
        disposables.dispose()
        super.onDestroy()
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        // Runs when the dialog is cancelled, as by back press, but not on dismiss(), so this is
        // the only path that reports NEGATIVE.
        sendResult(ButtonAction.NEGATIVE, "")
    }

    private fun setupPinField() {
        val pinInput = requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry)
        pinInput.requestFocus()
        pinInput.setTextColor(Color.WHITE)
        // The subscription is disposed in onDestroy.
        disposables.add(
            RxTextView.textChanges(pinInput)
                .subscribe { setConfirmEnabled(isPinComplete()) }
        )

        requireView().findViewById<TextView>(R.id.txt_title).text = model?.title

        bindClicks()
    }

    private fun bindClicks() {
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            onConfirmClick()
        }
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            onCancelClick()
        }
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            onCloseClick()
        }
    }

    private fun onConfirmClick() {
        model?.let { dialogModel ->
            dialogModel.buttons?.let {
                sendResult(
                    ButtonAction.POSITIVE,
                    requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry).text.toString()
                )
                // Disabling confirm after sending makes further taps before the dialog closes do
                // nothing.
                setConfirmEnabled(false)
            }
        }
        dismiss()
    }

    private fun onCancelClick() {
        // dismiss() does not trigger onCancel, so this button reports no result to the model.
        dismiss()
    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun setConfirmEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.btn_confirm).isEnabled = enabled
    }

    // A PIN is complete once four characters have been entered.
    private fun isPinComplete(): Boolean =
        requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry).text?.length == 4

    private fun sendResult(buttonAction: ButtonAction, pin: String) {
        // Exceptions from the receiver are logged rather than propagated out of the click or
        // cancel handler.
        try {
            model?.buttons?.accept(Pair(buttonAction, pin))
        } catch (ex: Exception) {
            LogManager.getDefaultLogger().error("Unknown exception occurred", ex)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(model: ButtonDialogModel?): ConfirmPinDialog {
            val bundle = Bundle()
            bundle.putParcelable("confirm_dialog_ui_model", model)
            return ConfirmPinDialog().apply { arguments = bundle }
        }
    }
}
