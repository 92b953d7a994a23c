/*
 * A parental-control panel where a lock switch, a classification spinner and a PIN entry together
 * set the account's rating guard through ParentalControlPresenter. onViewCreated sets the switch
 * from the stored guard, then attaches the switch, spinner and button listeners and the presenter
 * subscriptions. bindData fills the title, the spinner items and the PIN-length watcher. Turning
 * the lock on either shows the PIN form or saves the guard straight away, depending on
 * isPinEnabled. Creating a PIN goes through a confirm dialog before submitPin. A success event
 * shows a brief tick, while an error event restores the switch from the stored guard and shows a
 * dialog matched to the error type.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.account.ParentalControlPresenter;
import app.analytics.bridge.ViewClickInstrumentation;
import android.animation.AnimatorListenerAdapter;
import pageentry.base.BaseViewHolder;
import app.timing.ErrorConsumerFactory;
import axis.log.LogManager;
import app.ui2.ViewUtils;

import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import butterknife.BindView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class A5ViewHolder extends BaseViewHolder<ParentalControlPresenter> {
    @BindView(R.id.btn_cancel_pin)
    Button cancelPin;
    @BindView(R.id.layout_spinner)
    RelativeLayout classificationLayout;
    @BindView(R.id.btn_create_pin)
    Button createPin;
    @BindView(R.id.txt_pin_entry)
    PinEntryEditText etxtPinEntry;
    @BindView(R.id.layout_pin)
    LinearLayout pinLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_btn)
    ProgressBar progressBarBtn;
    @BindView(R.id.spn_classification_selector)
    AppCompatSpinner spnClassificationSelector;
    @BindView(R.id.img_success_selection)
    ImageView successRestrictionImg;
    @BindView(R.id.switch_lock)
    Switch switchLock;
    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    public A5ViewHolder(View view, Fragment fragment, ParentalControlPresenter parentalControlPresenter, int i) {
        super(view, fragment, i, parentalControlPresenter);
    }

    /**
     * Both handlers record the click through ViewClickInstrumentation before acting.
     */
    private void bindClickListeners() {
        createPin.setOnClickListener(view -> onCreatePinClicked(view));
        cancelPin.setOnClickListener(view -> onCancelPinClicked(view));
    }

    private void bindSpinnerListener() {
        spnClassificationSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int selectionIndex, long id) {
                // pinRequired, set when setupClassificationSpinner installs the adapter, makes the
                // next callback skip saving. This covers the selection the Spinner reports for a
                // freshly set adapter.
                if (!item.isPinRequired()) {
                    // Reselecting the stored rating sends nothing. For example, with stored index
                    // 2, picking 2 does nothing, while picking 3 saves the key at index 3 of
                    // getClassificationKeys.
                    if (selectionIndex != item.getSelectedRatingIndex()) {
                        String selectedRating = item.getClassificationKeys().get(selectionIndex);
                        progressBar.setVisibility(View.VISIBLE);
                        disposables.add(item
                                .updateAccountSettings(selectedRating)
                                .subscribeWith(ErrorConsumerFactory.create()));
                    }
                }
                // Cleared on every callback, so only the first callback after the adapter is set
                // is skipped.
                item.setPinRequired(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void bindSwitchListener() {
        switchLock.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onLockToggled(buttonView, isChecked);
        });
    }

    /**
     * Starts the view_fade_out_long view animation. The listener on the view's property animator
     * then sets the view GONE when that animator ends.
     */
    private void fadeOutView(final View view) {
        view.startAnimation(AnimationUtils.loadAnimation(
                itemView.getContext(), R.anim.view_fade_out_long));

        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    private void subscribeToEvents() {
        // Any emission on the value subject counts as success, whatever its error type. Strings on
        // the message subject become the text for error dialogs.
        disposables.add(item.getValueSubject().subscribe(errorType -> onPinUpdated(errorType)));

        disposables.add(item.getMessageSubject().subscribe(action -> onPinError(action)));
    }

    private String getPinText() {
        return String.valueOf(etxtPinEntry.getText());
    }

    /**
     * A PIN change needs a settings token, which the account's password buys: the confirm-password
     * dialog asks for it, and cancelling it leaves the panel as it is.
     */
    private void onCreatePinClicked(View view) {
        ViewClickInstrumentation.trackClick(view);
        RxEventBus.getInstance().postShowConfirmDialog(response -> {
            if (response.first == ButtonAction.POSITIVE) {
                // Only onPinError hides this button-level progress bar, because showPinSuccess
                // hides just the main one.
                progressBarBtn.setVisibility(View.VISIBLE);
                disposables.add(item
                        .submitPin(item.getSelectedRatingGuard(), getPinText(), response.second)
                        .subscribeWith(ErrorConsumerFactory.create()));
            }
        });
    }

    private void onCancelPinClicked(View view) {
        ViewClickInstrumentation.trackClick(view);
        pinLayout.setVisibility(View.GONE);
        // Restores the switch from the stored guard. If that changes its state, onLockToggled runs
        // again with the restored value.
        switchLock.setChecked(item.isRatingGuardSet());
    }

    private void onLockToggled(CompoundButton buttonView, boolean isChecked) {
        // Puts the spinner back on the stored rating before the guard flag changes, discarding any
        // unsaved pick.
        spnClassificationSelector.setSelection(item.getSelectedRatingIndex());
        item.setRatingGuardEnabled(isChecked);

        // resetLockState raises pinChangeEnabled around its own setChecked calls. The toggle that
        // this triggers then skips both branches, so restoring the switch neither opens the PIN
        // form nor saves.
        if (!item.isPinChangeEnabled()) {
            if (!item.isPinEnabled()) {
                // When isPinEnabled is false, turning the lock on shows the PIN form and focuses
                // the entry, and turning it off hides the form.
                pinLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                if (isChecked) {
                    etxtPinEntry.focus();
                }
            } else {
                pinLayout.setVisibility(View.GONE);
                classificationLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // When isPinEnabled is true, the guard is saved at once with the value from
                // getRatingGuardIfEnabled(isChecked), and the spinner row follows the switch.
                disposables.add(item
                        .updateAccountSettings(item.getRatingGuardIfEnabled(isChecked))
                        .subscribeWith(ErrorConsumerFactory.create()));
            }
        }
        // The keyboard is hidden on every switch-off, whichever branch ran.
        if (!isChecked) {
            ViewUtils.hideKeyboard(fragment.requireActivity());
        }
    }

    private void onPinTextChanged(CharSequence charSequence) throws Exception {
        updateCreatePinEnabled(String.valueOf(charSequence));
    }

    private void onPinUpdated(ParentalControlPresenter.ErrorType errorType) throws Exception {
        showPinSuccess();
    }

    private void hidePinSuccessImage() throws Exception {
        successRestrictionImg.setVisibility(View.GONE);
    }

    private void onPinError(String errorTitle) {
        progressBar.setVisibility(View.INVISIBLE);
        progressBarBtn.setVisibility(View.INVISIBLE);
        pinLayout.setVisibility(View.GONE);
        item.setPinVisible(false);

        // The dialog is chosen by the presenter's current value, not by the string received. Bad
        // credentials and offline show fixed resource dialogs, while service and unknown errors
        // show the received text.
        switch (item.getValue()) {
            case BAD_CREDENTIALS:
                RxEventBus.getInstance().postShowErrorMessageResDialogEvent(
                        new Pair<>(R.string.dlg_title_bad_password, R.string.dlg_message_bad_password));
                resetLockState();
                break;
            case SERVICE_ERROR:
            case UNKNOWN_ERROR:
                showErrorDialog(errorTitle);
                break;
            case OFFLINE:
                resetLockState();
                RxEventBus.getInstance()
                        .postShowErrorMessageResDialogEvent(new Pair<>(
                                R.string.dlg_title_offline_no_connection,
                                R.string.dlg_msg_offline_limited_browsing));
                break;
            // An unlisted type is only logged. Progress bars and the PIN form are already hidden,
            // but the switch is not restored.
            default:
                LogManager.getDefaultLogger().debug(MessageFormat.format("Undefined error state : {0}",
                        item.getValue()));
                break;
        }
    }

    private void showPinSuccess() {
        progressBar.setVisibility(View.INVISIBLE);
        pinLayout.setVisibility(View.GONE);
        updateClassificationState();
        // The tick is hidden 200 ms later on the main thread, and the timer joins disposables so
        // it is dropped with the holder.
        disposables.add(io.reactivex.Completable.timer(200L, TimeUnit.MILLISECONDS,
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> hidePinSuccessImage()));
    }

    private void setupClassificationSpinner(Spinner spinner, List<String> list) {
        ArrayAdapter adapter = new ArrayAdapter<>(itemView.getContext(),
                R.layout.classification_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // This arms the skip in the spinner listener for the selection callback the new adapter
        // produces.
        item.setPinRequired(true);
    }

    private void showErrorDialog(String errorMessage) {
        RxEventBus.getInstance().postShowErrorDialogEvent(new Throwable(errorMessage));
        resetLockState();
    }

    private void resetLockState() {
        if (item.isRatingGuardSet()) {
            item.setPinChangeEnabled(true);
            switchLock.setChecked(true);
            classificationLayout.setVisibility(View.VISIBLE);
            spnClassificationSelector.setSelection(item.getSelectedRatingIndex());
        } else {
            item.setPinChangeEnabled(true);
            switchLock.setChecked(false);
            classificationLayout.setVisibility(View.GONE);
        }

        item.setPinChangeEnabled(false);
    }

    private void updateLockState() {
        // Runs from onViewCreated before bindSwitchListener, so setting the switch here never
        // reaches onLockToggled.
        if (item.isRatingGuardSet()) {
            switchLock.setChecked(true);
            classificationLayout.setVisibility(View.VISIBLE);
        } else {
            switchLock.setChecked(false);
            classificationLayout.setVisibility(View.GONE);
        }
    }

    private void updateClassificationState() {
        // The tick shows only when the guard is enabled, and the fade then hides it.
        if (item.isRatingGuardEnabled()) {
            classificationLayout.setVisibility(View.VISIBLE);
            successRestrictionImg.setVisibility(View.VISIBLE);
            fadeOutView(successRestrictionImg);
        } else {
            classificationLayout.setVisibility(View.GONE);
        }
    }

    private void updateCreatePinEnabled(String pin) {
        // The create button is enabled only while isValidPinLength accepts the current text.
        createPin.setEnabled(item.isValidPinLength(pin));
    }

    @Override
    protected void bindData() {
        ViewUtils.setTextOrHide(txtRowTitle, item.getTitle());
        setupClassificationSpinner(spnClassificationSelector, item.buildClassificationLabels());
        successRestrictionImg.setVisibility(View.GONE);
        // RxTextView.textChanges emits the current text on subscribe, so the create button's state
        // is set at bind time and then on every edit.
        disposables.add(
                com.jakewharton.rxbinding2.widget.RxTextView.textChanges(etxtPinEntry).subscribe(charSequence -> onPinTextChanged(charSequence))
        );
        // The stored rating is selected only when a minimum rating guard exists. Otherwise the
        // spinner keeps the adapter's default position.
        if (item.getMinRatingGuard() != null) {
            spnClassificationSelector.setSelection(item.getSelectedRatingIndex());
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        updateLockState();

        bindSwitchListener();

        bindSpinnerListener();

        bindClickListeners();

        subscribeToEvents();
    }

    @Override
    protected void releaseResources() {
        //item release
    }
}
