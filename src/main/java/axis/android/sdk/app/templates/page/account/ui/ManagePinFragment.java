/*
 * Lets the user type a PIN and then create or change it through an Azure action started on
 * MainActivity. Each edit enables the button only when the presenter accepts the PIN length. A tap
 * shows progress, disables the button and starts the action. The activity result for request 8002
 * then either sends the typed PIN to presenter.changePin or reports a cancel. Presenter emissions
 * are subscribed in onResume and cleared in onPause. A data emission shows a toast and navigates
 * back, while a message emission shows an error chosen by presenter.getData().
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.util.ToastUtils;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import app.account2.PinPresenter;
import app.account2.ProfilePresenter;
import app.auth.azure.AzureAuthenticationHelper;
import browse.BaseBrowseFragment;
import app.dialogs.DialogFactory;
import axis.log.LogManager;
import app.timing.ErrorConsumerFactory;
import toolbar.AppBarProvider;
import app.ui2.ViewUtils;

import java.text.MessageFormat;
import java.util.Objects;

public class ManagePinFragment extends BaseBrowseFragment implements AppBarProvider {

    /**
     * Must already be assigned when onCreate runs, because init and getMode are called on it with
     * no null check.
     */
    protected PinPresenter presenter;

    @BindView(R.id.txt_pin_entry)
    PinEntryEditText pinEntryEditText;

    @BindView(R.id.btn_change_pin)
    Button resetBtn;

    @BindView(R.id.pb_change_pin)
    ProgressBar progressBar;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;

    /**
     * One of this and resetPin becomes the button label in initViews, chosen by the presenter's
     * mode.
     */
    @BindString(R.string.txt_create_pin)
    String createPin;

    @BindString(R.string.txt_reset_pin)
    String resetPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_pin;
    }

    @Override
    protected void initViews() {
        // Views and strings are bound here, not in onCreate. rootView must exist by now, or
        // requireNonNull throws a NullPointerException.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(rootView));
        resetBtn.setText(presenter.getMode() == PinPresenter.PinMode.CREATE ? createPin : resetPin);
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public Toolbar getToolbar() {
        return fragmentToolbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8002 is handled. Any other code gets just the base-class handling.
        switch (requestCode) {
            case 8002: {
                if (resultCode == Activity.RESULT_OK) {
                    // Adding the disposable to disposables means onPause's clear also disposes an
                    // unfinished changePin call.
                    disposables.add(presenter.changePin(getPinText())
                            .subscribeWith(ErrorConsumerFactory.create()));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancel still goes through the error path, which hides the progress bar and
                    // re-enables the button. For UNKNOWN_ERROR or SERVICE_ERROR the dialog body is
                    // then the empty string passed here.
                    onPopulateError("");
                }
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the drawer and search items and sets up back navigation only when the toolbar is
        // bound. Otherwise it only logs.
        if (getToolbar() != null) {
            MenuItem drawer = menu.findItem(R.id.action_drawer);
            if (drawer != null) {
                drawer.setVisible(false);
            }
            MenuItem search = menu.findItem(R.id.action_search);
            if (search != null) {
                search.setVisible(false);
            }
            setupBackNavigation();
        } else {
            LogManager.getDefaultLogger().error("Page Toolbar not found");
        }
    }

    /**
     * Runs after every edit, including a cleared field, so the button state always matches the
     * current text length.
     */
    @OnTextChanged(value = R.id.txt_pin_entry, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged() {
        updateResetButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and drops focus before clearing subscriptions. The next onResume
        // requests focus again.
        ViewUtils.hideKeyboard(requireActivity());
        pinEntryEditText.clearFocus();
        clearSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cleared the earlier subscriptions, so subscribing on each resume does not stack
        // handlers.
        subscribeToPresenter();
        pinEntryEditText.requestFocus();
        ViewUtils.toggleKeyboard(requireContext());

    }

    @OnClick(R.id.btn_change_pin)
    public void resetBtnListener() {
        Context context = getContext();
        // Runs only when the context is MainActivity. Otherwise a tap shows no progress and starts
        // nothing.
        if (context instanceof MainActivity) {
            progressBar.setVisibility(View.VISIBLE);
            // The button stays disabled until onPopulateError re-enables it, or until an edit
            // gives a PIN length the presenter accepts.
            resetBtn.setEnabled(false);
            ((MainActivity) context).startAzureAction(AzureAuthenticationHelper
                    .AzureAction.CHANGE_PIN);
        }

    }

    private String getPinText() {
        return pinEntryEditText.getText().toString();
    }

    /**
     * The error type is ignored, so any emission from the data subject counts as success. The
     * throws clause lets the method be called from an RxJava consumer lambda.
     */
    private void onPinResult(ProfilePresenter.ErrorType errorType) throws Exception {
        onPinChangeComplete();
    }

    private void onPinChangeComplete() {
        // The toast goes out while the fragment is still attached; navigating back detaches it.
        progressBar.setVisibility(View.GONE);
        ToastUtils.showLongToast(requireContext(), (presenter.getMode() == PinPresenter.PinMode.CREATE) ? R.string
                .toast_pin_create : R.string.toast_pin_update);
        // Leaves the screen after the toast, so no further presenter results reach this instance.
        navigationManager.navigateBack(requireActivity(), requireFragmentManager());
    }

    private void clearSubscriptions() {
        disposables.clear();
    }

    private void updateResetButton() {
        // For example, if isValidPinLength rejects a three-digit entry, typing a fourth digit that
        // it accepts enables the button.
        resetBtn.setEnabled(presenter.isValidPinLength(getPinText()));
    }

    /**
     * The error text is shown only for UNKNOWN_ERROR and SERVICE_ERROR. The other cases use fixed
     * string resources.
     */
    private void onPopulateError(String error) {
        progressBar.setVisibility(View.GONE);
        resetBtn.setEnabled(true);
        // The case comes from the presenter's current data, not from the error argument. A null
        // value here would throw a NullPointerException, as a Java switch on an enum does.
        switch (presenter.getData()) {
            case BAD_CREDENTIALS:
                // Gives try-again and cancel buttons with no listener, so either button just
                // closes the dialog.
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_bad_password),
                        getString(R.string.dlg_message_bad_password), getString(R.string.dlg_btn_try_again),
                        getString(R.string.dlg_btn_cancel), null));
                break;

            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_unknown_error), error,
                        getString(R.string.dlg_btn_try_again), null, null));
                break;

            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_service_error), error,
                        getString(R.string.dlg_btn_try_again), null, null));
                break;
            case OFFLINE:
                // Offline is reported through the app-wide event bus instead of a dialog from this
                // fragment.
                RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(R.string.dlg_title_offline_no_connection, R.string.dlg_msg_offline_limited_browsing));
                break;
            default:
                LogManager.getDefaultLogger().error(MessageFormat.format("Undefined error state : {0}", presenter.getData()));
                break;
        }
    }

    private void subscribeToPresenter() {
        // Both subscriptions go into disposables so clearSubscriptions can drop them together.
        disposables.add(presenter.getDataSubject().subscribe(errorType -> onPinResult(errorType)));

        disposables.add(presenter.getMessageSubject().subscribe(error -> onPopulateError(error)));
    }
}
