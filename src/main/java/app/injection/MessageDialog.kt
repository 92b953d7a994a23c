/*
 * Shows a full-screen message dialog whose title, text and button labels come from a
 * MessageDialogUiModel passed in the fragment arguments. newInstance stores the model, onCreate
 * reads it back, and onViewCreated fills the views and wires the clicks. The positive and negative
 * buttons report their ButtonAction through the model's buttonAction and then dismiss. A system
 * cancel reports NEGATIVE, while the close icon dismisses without reporting anything.
 */
package app.injection

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.analytics.bridge.ViewClickInstrumentation
import app.util.getParcelableArgument
import app.util2.setTextOrHide
import axis.android.sdk.client.ui.dialogs.model.ButtonAction
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel
import com.todtv.tod.R
import io.reactivex.disposables.CompositeDisposable

class MessageDialog : DialogFragment() {
    private var model: MessageDialogUiModel? = null
    private val disposables = CompositeDisposable()

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast requires the argument to be present and of this type, so the dialog
        // must be created through newInstance.
        model = getParcelableArgument("full_screen_dialog_ui_model") as MessageDialogUiModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_full_screen, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        model = null
        // Nothing in this class adds to disposables, so disposing only clears an empty container.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        // Back press and other cancels report NEGATIVE, the same as the negative button.
        model?.buttonAction?.call(ButtonAction.NEGATIVE)
    }

    private fun bindContent() {
        // When model is null the views keep their layout defaults, but the clicks are still wired
        // below.
        model?.let {
            requireView().findViewById<TextView>(R.id.txt_dialog_title).text = it.title
            requireView().findViewById<TextView>(R.id.txt_content).text = it.message

            val positiveBtn = requireView().findViewById<Button>(R.id.btnPositive)
            positiveBtn.setTextOrHide(it.positiveButtonTitle)

            val negativeBtn = requireView().findViewById<Button>(R.id.btnNegative)
            negativeBtn.setTextOrHide(it.negativeButtonTitle)
        }

        bindClicks()
    }

    private fun bindClicks() {
        requireView().findViewById<Button>(R.id.btnPositive).setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            onPositiveClick()
        }
        requireView().findViewById<Button>(R.id.btnNegative).setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            onNegativeClick()
        }
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            onCloseClick()
        }
    }

    private fun onPositiveClick() {
        model?.buttonAction?.call(ButtonAction.POSITIVE)

        // dismiss() does not trigger onCancel, so each click reports exactly one action.
        dismiss()
    }

    private fun onNegativeClick() {
        model?.buttonAction?.call(ButtonAction.NEGATIVE)

        dismiss()
    }

    private fun onCloseClick() {
        // Closes without calling buttonAction, unlike a cancel, which reports NEGATIVE.
        dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(model: MessageDialogUiModel): MessageDialog {
            val bundle = Bundle()
            // Uses the key that onCreate reads; any other key would break the cast there.
            bundle.putParcelable("full_screen_dialog_ui_model", model)
            return MessageDialog().apply { arguments = bundle }
        }
    }
}
