/*
 * Shows a modal password prompt built from a parcelled ButtonDialogModel and reports the result to
 * the model's button consumer at most once, paired with whatever password text was typed.
 * newInstance stores the model in the arguments, and onCreateDialog reads it back, inflates and
 * binds the layout, and wires a positive button (labelled with the model's footer) and a cancel
 * button to notifyAction. notifyAction clears uiModel, which is how onDismiss tells a button close
 * from a back press or an outside tap; it reports those as NEGATIVE.
 */
package axis.android.sdk.app.common.auth.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import app.dialog.model.ButtonDialogModel;
import app.util.FragmentArgs;

import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.log.LogManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.todtv.tod.R;

public class ConfirmPasswordDialogFragment extends DialogFragment {

    @BindView(R.id.et_txt_password) EditText etxtPassword;
    @BindView(R.id.txt_inp_password) TextInputLayout txtPassword;

    private Unbinder unbinder;
    private ButtonDialogModel uiModel;

    /**
     * The key written here must match the one onCreateDialog reads; as a Parcelable argument the
     * model survives fragment recreation.
     */
    public static ConfirmPasswordDialogFragment newInstance(ButtonDialogModel uiModel) {
        Bundle args = new Bundle();
        args.putParcelable("confirm_dialog_ui_model", uiModel);
        ConfirmPasswordDialogFragment fragment = new ConfirmPasswordDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Re-read on every dialog creation, so a recreated fragment gets its model back from the
        // arguments even after onDestroy cleared the field.
        uiModel = (ButtonDialogModel) FragmentArgs.getParcelableArgument(this, "confirm_dialog_ui_model");

        AlertDialog.Builder builder =
                new AlertDialog.Builder(requireActivity());

        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_confirm_password_layout, null);
        // Binding must come before requestFocus and the builder setup, since it fills etxtPassword
        // and txtPassword; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        builder.setView(view);
        etxtPassword.requestFocus();
        
        builder.setTitle(uiModel.getTitle())
                .setPositiveButton(uiModel.getFooter(), this::onPositiveClicked)
                .setNegativeButton(R.string.dlg_btn_cancel, this::onNegativeClicked);
        return builder.create();
    }

    //region Listeners

    private void onPositiveClicked(DialogInterface dialogInterface, int id) {
        notifyAction(ButtonAction.POSITIVE);
    }

    private void onNegativeClicked(DialogInterface dialogInterface, int id) {
        notifyAction(ButtonAction.NEGATIVE);
    }

    //endregion

    //region Lifecycle

    @Override
    public void onDestroy() {
        // With the model cleared, a dismiss delivered during teardown no longer reports NEGATIVE.
        this.uiModel = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views and the text watcher; afterwards etxtPassword and txtPassword
        // are null.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A non-null model means no button has reported yet, so a close by back press or outside
        // tap is reported as a cancel.
        if (uiModel != null) {
            notifyAction(ButtonAction.NEGATIVE);
        }
        super.onDismiss(dialog);
    }

    @OnTextChanged(R.id.et_txt_password)
    protected void onPasswordTextChange() {
        // Runs on each edit: the visibility toggle shows only while text is present, e.g. typing
        // "a" enables it and deleting back to "" disables it.
        setPasswordToggleEnabled(getPasswordText().length() > 0);
    }
    //endregion

    private String getPasswordText() {
        return etxtPassword.getText().toString();
    }

    private void notifyAction(ButtonAction buttonAction) {
        // Without a consumer the model stays set and the dialog is not dismissed here. Otherwise
        // any exception from the consumer is logged, not rethrown, and the model is cleared before
        // dismiss() so the onDismiss that follows does not report a second time.
        if (uiModel.getButtons() != null) {
            try {
                uiModel.getButtons().accept(new Pair<>(buttonAction, getPasswordText()));
            } catch (Exception e) {
                LogManager.getDefaultLogger().error("Unknown exception occurred", e);
            }
            uiModel = null;
            dismiss();
        }
    }

    private void setPasswordToggleEnabled(boolean enabled) {
        txtPassword.setPasswordVisibilityToggleEnabled(enabled);
    }
}
