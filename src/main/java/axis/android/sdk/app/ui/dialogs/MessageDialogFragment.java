/*
 * Shows a dialog whose title and message come from a UI model passed through fragment arguments,
 * with a confirm button that only dismisses it. onCreateDialog inflates and binds the custom
 * layout and fills the two text views, or dismisses itself when the argument is missing. onDestroy
 * clears the model's button action before dropping the model.
 */
package axis.android.sdk.app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.util.FragmentArgs;

import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.todtv.tod.R;

public class MessageDialogFragment extends DialogFragment {

    @BindView(R.id.error_title)
    TextView errorTitle;

    @BindView(R.id.error_message)
    TextView errorMessage;

    private MessageDialogUiModel uiModel;

    /**
     * Confirm only dismisses; this class never calls the model's button action.
     */
    @OnClick(R.id.btn_confirm)
    void onConfirmClick() {
        dismiss();
    }

    public static MessageDialogFragment newInstance(MessageDialogUiModel uiModel) {
        Bundle args = new Bundle();
        args.putParcelable("message_dialog_ui_model", uiModel);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        uiModel = (MessageDialogUiModel) FragmentArgs.getParcelableArgument(this, "message_dialog_ui_model");

        LayoutInflater inflater = requireActivity().getLayoutInflater();

        if (uiModel != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            View dialogView = inflater
                    .inflate(R.layout.error_dialog, null);

            // Binding must come before setText, because the text views stay null until ButterKnife
            // sets them. This is also where the confirm button gets its click handler.
            ButterKnife.bind(this, dialogView);

            errorTitle.setText(uiModel.getTitle());
            errorMessage.setText(uiModel.getMessage());
            builder.setView(dialogView);

            return builder.create();
        } else {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        if (uiModel != null) {
            // The model's button action is cleared before the reference is dropped. If there is no
            // model, this step is skipped.
            uiModel.setButtonAction(null);
        }
        uiModel = null;
        super.onDestroy();
    }
}
