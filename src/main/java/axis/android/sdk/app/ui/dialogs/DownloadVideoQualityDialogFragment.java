/*
 * Lets the user pick standard or high download quality. newInstance stores the UI model in the
 * arguments, and onCreateDialog reads it back and preselects the model's current quality. Confirm
 * sends a POSITIVE action paired with the checked quality to the model's action consumer, while
 * cancel only dismisses. Without a model, the fragment dismisses itself and falls back to the
 * default dialog.
 */
package axis.android.sdk.app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import app.dialog.model.VideoQualityDialogUiModel;

import app.dialogs.DialogRtlHelper;

import app.download.DownloadQuality;

import app.util.FragmentArgs;

import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import axis.log.LogManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import java.util.Locale;

public class DownloadVideoQualityDialogFragment extends DialogFragment {

    @BindView(R.id.radio_quality)
    RadioGroup radioGroupId;
    @BindView(R.id.btn_standard)
    RadioButton btnStandard;
    @BindView(R.id.btn_high)
    RadioButton btnHigh;

    private VideoQualityDialogUiModel uiModel;

    /**
     * Any quality other than HIGH, including null, preselects the standard button.
     */
    private int getQualityButtonId() {
        return (uiModel.getQuality() == DownloadQuality.HIGH ? R.id.btn_high
                : R.id.btn_standard);
    }

    /**
     * Reads the checked button's tag, so each radio button's tag must hold a quality name. A
     * case-insensitive match on HIGH gives HIGH, and any other tag gives STANDARD. This relies on
     * some button being checked, which onCreateDialog ensures by preselecting one.
     */
    private DownloadQuality getSelectedQuality() {
        String quality = radioGroupId.findViewById(radioGroupId
                .getCheckedRadioButtonId()).getTag().toString();
        return quality.equalsIgnoreCase(DownloadQuality.HIGH.toString())
                ? DownloadQuality.HIGH
                : DownloadQuality.STANDARD;
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        dispatchAction(ButtonAction.POSITIVE, getSelectedQuality());
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        dismiss();
    }

    public static DownloadVideoQualityDialogFragment newInstance(VideoQualityDialogUiModel uiModel) {
        Bundle args = new Bundle();
        args.putParcelable("video_quality_dialog_ui_model", uiModel);

        DownloadVideoQualityDialogFragment fragment = new DownloadVideoQualityDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void dispatchAction(ButtonAction buttonAction, DownloadQuality quality) {
        // Exceptions thrown by the consumer are logged and swallowed. The alert dialog's button
        // still dismisses the dialog either way.
        try {
            uiModel.getActions()
                    .accept(new Pair<>(buttonAction, quality));
        } catch (Exception ex) {
            LogManager.getDefaultLogger().error("Unknown exception occurred", ex);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        uiModel = (VideoQualityDialogUiModel) FragmentArgs
                .getParcelableArgument(this, "video_quality_dialog_ui_model");

        LayoutInflater inflater = requireActivity().getLayoutInflater();

        if (uiModel != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(),
                    R.style.CustomErrorDialogStyle);
            View dialogView = inflater
                    .inflate(R.layout.fragment_video_quality_dialog, null);

            // Binding has to come before check(), because radioGroupId stays null until
            // ButterKnife sets it.
            ButterKnife.bind(this, dialogView);
            radioGroupId.check(getQualityButtonId());

            builder
                    .setPositiveButton(R.string.dlg_btn_confirm,
                            (dialog, which) -> onPositiveClick(dialog, which))
                    .setNegativeButton(R.string.dlg_btn_cancel,
                            (dialog, which) -> onNegativeClick(dialog, which));

            builder.setView(dialogView);

            AlertDialog dialog = builder.create();

            // The subtitle is passed as the language for right-to-left handling. When it is null,
            // the device's default language is used instead.
            DialogRtlHelper.applyRtlForLanguage(dialog,
                    uiModel.getSubtitle() == null ? Locale.getDefault().getLanguage()
                            : uiModel.getSubtitle());

            return dialog;
        } else {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
    }
}
