/*
 * Message dialog with a title, a text and up to three buttons, built from a MessageDialogUiModel
 * passed through newInstance. After Dagger injects contentActions in onAttach, onCreate parses the
 * model's string fields into resource ids and resolves them to text. onViewCreated then copies
 * that text into the layout and shows a button only when it has a title. The positive button
 * changes the page to the account path, while the other two only dismiss. onStart clears the
 * window background so that only the inflated layout draws.
 */
package dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.analytics.bridge.ViewClickInstrumentation
import app.config.ResourceIds
import app.util2.hide
import app.util2.show
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel
import com.todtv.tod.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class MessageDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(messageDialogUiModel: MessageDialogUiModel): MessageDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable("tag_message_dialog_ui_model", messageDialogUiModel)
            val fragment = MessageDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set by AndroidSupportInjection in onAttach and read only when the positive button is
     * clicked.
     */
    @Inject
    lateinit var contentActions: ContentActions

    /**
     * Resolved text, filled in onCreate and read in onViewCreated, which runs later in the
     * lifecycle. These stay null when no model was passed.
     */
    private var title: String? = null
    private var message: String? = null

    private var positiveButtonTitle: String? = null
    private var negativeButtonTitle: String? = null
    private var neutralButtonTitle: String? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so contentActions is already set by the time any
        // later lifecycle step or click uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val messageDialogUiModel = arguments?.getParcelable<MessageDialogUiModel>("tag_message_dialog_ui_model")
        messageDialogUiModel?.let {
            // Each model field holds the decimal text of a string resource id: a field of "123" is
            // parsed to 123 and looked up with getString(123). Text that is not a number makes
            // parseInt throw NumberFormatException, and the fragment fails in onCreate.
            this.title = getString(Integer.parseInt(messageDialogUiModel.title))
            this.message = getString(Integer.parseInt(messageDialogUiModel.message))
            // An optional button keeps a null title when the model has none, and onViewCreated
            // reads that null as hide.
            this.positiveButtonTitle = if (messageDialogUiModel.positiveButtonTitle != null) {
                getString(Integer.parseInt(messageDialogUiModel.positiveButtonTitle))
            } else {
                null
            }
            this.negativeButtonTitle = if (messageDialogUiModel.negativeButtonTitle != null) {
                getString(Integer.parseInt(messageDialogUiModel.negativeButtonTitle!!))
            } else {
                null
            }
            this.neutralButtonTitle = if (messageDialogUiModel.neutralButtonTitle != null) {
                getString(Integer.parseInt(messageDialogUiModel.neutralButtonTitle!!))
            } else {
                null
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return requireActivity().layoutInflater?.inflate(R.layout.dialog_fragment_manage_devices,container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        dialog?.run {
            // dialog is null when the fragment is not shown as a dialog, so the background is
            // cleared only when a dialog window exists.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title and message are set even when null, which leaves those TextViews empty.
        requireView().findViewById<TextView>(ResourceIds.messageTitle).text = title
        requireView().findViewById<TextView>(ResourceIds.messageText).text = message

        // Each button is shown only when it has a title
        requireView().findViewById<Button>(ResourceIds.positiveButton)?.run {
            positiveButtonTitle?.let {
                text = it
                show(this)
                setOnClickListener { onAccountClicked(it) }
            } ?: hide(this)
        }

        requireView().findViewById<Button>(ResourceIds.secondaryButton)?.run {
            negativeButtonTitle?.let {
                text = it
                show(this)
                setOnClickListener { onNegativeClicked(it) }
            } ?: hide(this)
        }

        requireView().findViewById<Button>(ResourceIds.neutralButton)?.run {
            neutralButtonTitle?.let {
                text = it
                show(this)
                setOnClickListener { onNeutralClicked(it) }
            } ?: hide(this)
        }
    }

    private fun onAccountClicked(view: View) {
        ViewClickInstrumentation.trackClick(view)
        contentActions.pageActions.changePage("/account", true)
        dismiss()
    }

    private fun onNegativeClicked(view: View) {
        ViewClickInstrumentation.trackClick(view)
        dismiss()
    }
    private fun onNeutralClicked(view: View) {
        ViewClickInstrumentation.trackClick(view)
        dismiss()
    }
}

/**
 * File-level helpers that forward to the View extension functions imported from app.util2. They
 * let the button blocks call show(this) and hide(this) inside run, where this is the Button.
 */
private fun show(view: View) = view.show()

private fun hide(view: View) = view.hide()
