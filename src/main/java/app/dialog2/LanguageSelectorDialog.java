/*
 * Single-choice dialog that lists language names from a ContentIdList passed in as a parcelable
 * argument. Picking a language calls the model's index callback with the chosen position and
 * closes the dialog, while Cancel only closes it. The model is read in onCreate, before
 * onCreateDialog builds the list from it, and injection runs in onAttach. On Android N and later,
 * the dialog dismisses itself when paused while its activity is in multi-window mode.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.todtv.tod.R;

import dagger.android.support.AndroidSupportInjection;

import android.app.Activity;

import app.model2.ContentIdList;

import app.util.FragmentArgs;

public class LanguageSelectorDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String ARGS_LANGUAGE_SELECTOR_DIALOG = "language_selector_dialog_ui_model";

    private ContentIdList uiModel;

    /** The dialog for a choice among the given languages; the model's action gets the index picked. */
    public static LanguageSelectorDialog newInstance(ContentIdList uiModel) {
        LanguageSelectorDialog dialog = new LanguageSelectorDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_LANGUAGE_SELECTOR_DIALOG, uiModel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AndroidSupportInjection.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiModel = (ContentIdList) FragmentArgs.getParcelableArgument(this, ARGS_LANGUAGE_SELECTOR_DIALOG);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Casts the context to Activity; isInMultiWindowMode needs API 24.
            if (((Activity) getContext()).isInMultiWindowMode()) {
                dismiss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        ArrayAdapter<String> choicesAdapter = new ArrayAdapter<>(
                requireContext(),
                R.layout.dialog_fragment_language_selector_bein,
                uiModel.getNames());

        // The model's getCount value is passed as the position of the initially checked item.
        builder
                .setTitle(R.string.dlg_title_language_selector)
                .setSingleChoiceItems(choicesAdapter, uiModel.getCount(), this::onLanguageSelected)
                .setNegativeButton(R.string.dlg_btn_cancel, this::onCancelClicked);

        return builder.create();
    }

    private void onLanguageSelected(DialogInterface dialog, int which) {
        // The callback is optional; when none is set the choice is dropped but the dialog still
        // closes.
        if (uiModel.getIndex() != null) {
            uiModel.getIndex().call(which);
        }
        dismiss();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismiss();
    }
}
