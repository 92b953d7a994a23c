/*
 * Screen for changing the account password. ButterKnife binds the two password fields, their input
 * layouts, the save button and a progress bar, and text-change callbacks enable saving only when
 * both fields hold non-blank text. Pressing save shows the progress bar and asks loginPresenter to
 * change the password. The fragment listens to the presenter's data and message subjects only
 * between onResume and onPause: a data emission shows a toast and navigates back, while a message
 * emission hides the progress bar and picks a dialog or bus event from the presenter's current
 * error type.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import app.account2.LoginPresenter;
import app.account2.ProfilePresenter;
import app.dialogs.DialogFactory;
import app.ui2.ViewUtils;
import app.util.StringUtils;

import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.util.ToastUtils;
import axis.log.LogManager;

import browse.BaseBrowseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.Objects;

public class ChangePasswordFragment extends BaseBrowseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public Toolbar getToolbar() {
        return fragmentToolbar;
    }

    @BindView(R.id.btn_save_pwd)
    Button btnSavePassword;

    @BindView(R.id.et_txt_password)
    EditText etxtCurrentPassword;

    @BindView(R.id.et_txt_new_password)
    EditText etxtNewPassword;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.txt_inp_password)
    TextInputLayout txtCurrentPassword;

    @BindView(R.id.txt_inp_new_password)
    TextInputLayout txtNewPassword;
    @BindView(R.id.pb_change_pwd)
    ProgressBar progressBar;
    @BindView(R.id.txt_password_length)
    TextView txtPasswordLength;

    /**
     * Must be non-null before onResume and before any text callback fires, since each of them
     * calls it.
     */
    protected LoginPresenter loginPresenter;

    /**
     * Both subscriptions go into disposables, which onPause clears, so emissions arriving while
     * paused do not reach the views.
     */
    private void subscribeToViewModel() {
        // Any emission on the data subject is handled as success, whatever error type it carries;
        // an error terminating either stream is only logged, which leaves the progress bar as it
        // was.
        disposables.add(loginPresenter.getDataSubject()
                .subscribe(pwdUpdateError -> onPasswordUpdateSuccess(pwdUpdateError), e -> onPasswordUpdateError(this, e)));

        disposables.add(loginPresenter.getMessageSubject()
                .subscribe(this::onPopulateError, e -> onPopulateStreamError(this, e)));
    }

    private String getCurrentPassword() {
        return etxtCurrentPassword.getText().toString();
    }

    private String getNewPassword() {
        return etxtNewPassword.getText().toString();
    }

    private void onPasswordUpdateSuccess(ProfilePresenter.ErrorType pwdUpdateError) throws Exception{
        showPasswordUpdatedAndExit();
    }

    private static void onPasswordUpdateError(ChangePasswordFragment fragment, Throwable e) throws Exception {
        fragment.logCommonError(e);
    }

    private static void onPopulateStreamError(ChangePasswordFragment fragment, Throwable e) throws Exception {
        fragment.logCommonError(e);
    }

    /**
     * The progress bar is hidden and the toast shown while the fragment is still attached, then
     * the screen navigates back.
     */
    private void showPasswordUpdatedAndExit() {
        progressBar.setVisibility(View.GONE);
        ToastUtils.showLongToast(requireContext(), R.string.toast_password_update);
        navigationManager.navigateBack(requireActivity(), requireFragmentManager());
    }

    /**
     * isCurrentPassword picks which input layout's visibility toggle changes: true for the current
     * password, false for the new one.
     */
    private void setPasswordToggleEnabled(boolean enabled, boolean isCurrentPassword) {
        if(isCurrentPassword) {
            txtCurrentPassword.setPasswordVisibilityToggleEnabled(enabled);
        } else {
            txtNewPassword.setPasswordVisibilityToggleEnabled(enabled);
        }

    }

    private void clearSubscriptions() {
        disposables.clear();
    }

    private void updateSaveButtonState() {
        // Trimming first makes fields of only spaces count as empty: with "  " and "abc" the
        // button stays disabled, with "a" and "abc" it is enabled.
        boolean currentPasswordFieldEmpty = StringUtils.isEmptyText(getCurrentPassword().trim());
        boolean newPasswordFieldEmpty = StringUtils.isEmptyText(getNewPassword().trim());
        btnSavePassword.setEnabled(!currentPasswordFieldEmpty && !newPasswordFieldEmpty);
    }

    /**
     * The dialog is chosen from loginPresenter.getData(), not from errorMessage; errorMessage is
     * shown only for UNKNOWN_ERROR and SERVICE_ERROR, while BAD_CREDENTIALS uses fixed strings.
     */
    private void onPopulateError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        switch (loginPresenter.getData()) {
            case BAD_CREDENTIALS:
                showAlertDialog(DialogFactory.createMessageDialog(
                        getString(R.string.dlg_title_bad_password),
                        getString(R.string.dlg_message_bad_password),
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;

            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(
                        getString(R.string.dlg_title_unknown_error),
                        errorMessage,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;

            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(
                        getString(R.string.dlg_title_service_error),
                        errorMessage,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;
            case OFFLINE:

                // The offline case shows no dialog here; it posts a title and message resource
                // pair on the shared event bus instead.
                RxEventBus
                        .getInstance()
                        .postShowErrorMessageResDialogEvent(new Pair<>(R.string.dlg_title_offline_no_connection, R.string.dlg_msg_offline_limited_browsing));
                break;

            // Any other state only logs at debug level and shows nothing, though the progress bar
            // has already been hidden.
            default:
                String msg = MessageFormat.format("Undefined error state : {0}", loginPresenter.getData());
                LogManager.getDefaultLogger().debug(msg);
        }
    }

    @OnTextChanged(R.id.et_txt_new_password)
    public void onNewPasswordChanged() {
        // Validity of the new password only decides whether its visibility toggle is enabled; any
        // error on its input layout is cleared on every change.
        boolean isPasswordValid = loginPresenter.isPasswordValid(getNewPassword());

        setPasswordToggleEnabled(isPasswordValid, false);
        txtNewPassword.setError(null);
    }

    @OnTextChanged(R.id.et_txt_password)
    public void onPasswordChanged() {
        // Raw length is used here, so a field of spaces enables the toggle even though
        // updateSaveButtonState treats it as empty.
        boolean hasPassword = getCurrentPassword().length() > 0;
        setPasswordToggleEnabled( hasPassword, true);
        updateSaveButtonState();
    }

    /**
     * For the same edit this runs after onNewPasswordChanged, because the binding's watcher calls
     * onTextChanged before afterTextChanged; it shows the length hint and rechecks the save
     * button.
     */
    @OnTextChanged(value = R.id.et_txt_new_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged() {
        txtPasswordLength.setVisibility(View.VISIBLE);
        updateSaveButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing subscriptions here pairs with onResume subscribing again, so each resume leaves
        // exactly one subscription per subject.
        ViewUtils.hideKeyboard(requireActivity());
        clearSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeToViewModel();
    }

    @Override
    protected void initViews() {
        // rootView must already be inflated; the unbinder is kept in the inherited field.
        Objects.requireNonNull(rootView);
        unbinder = ButterKnife.bind(this, rootView);
        btnSavePassword.setOnClickListener(view -> onSaveClicked());
    }

    /**
     * The result arrives later through the subjects subscribed in onResume, and the progress bar
     * stays visible until a success or message emission hides it.
     */
    private void onSaveClicked() {
        progressBar.setVisibility(View.VISIBLE);
        loginPresenter.changePassword(getCurrentPassword(), getNewPassword());
    }
}
