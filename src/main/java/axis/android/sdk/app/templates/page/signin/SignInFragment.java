/*
 * Runs the sign-in screen: it binds the email and password fields and four buttons, keeps the
 * sign-in button enabled only while both fields hold valid input, and asks SignInPresenter to sign
 * in. Any emission on the presenter's data stream finishes the activity. An emission on its
 * message stream shows an error dialog chosen from the presenter's current state. Subscriptions
 * are made in onCreate, and views are bound from onCreateView until onDestroyView.
 */
package axis.android.sdk.app.templates.page.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordActivity;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import app.dialogs.DialogFactory;
import axis.log.LogManager;
import app.ui2.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.Objects;

public class SignInFragment extends BaseFragment {

    /**
     * Set by SignInFragmentMembersInjector; it must be present before onCreate, which subscribes
     * to it.
     */
    protected SignInPresenter signInPresenter;

    @BindView(R.id.btn_sign_in)
    Button btnSignIn;

    @BindView(R.id.etxt_email)
    TextInputEditText etxtEmailAddress;

    @BindView(R.id.etxt_password)
    TextInputEditText etxtPassword;

    @BindView(R.id.txtinp_password)
    TextInputLayout txtInputPassword;

    @BindView(R.id.pb_load_sign_in)
    ProgressBar pbSignIn;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    private void subscribeToPresenter() {

        // Both subscriptions go into the inherited disposables; the data stream signals a finished
        // sign-in, while the message stream carries error text.
        disposables.add(this.signInPresenter.getDataSubject()
                .subscribe(state -> {
                    handleSignInState(state);
                }, error -> {
                    handleStreamError(error);
                }));
        disposables.add(this.signInPresenter.getMessageSubject()
                .subscribe(message -> {
                    handleLoginError(message);
                }, error -> {
                    handleSsoStreamError(error);
                }));
    }

    /**
     * The state value is ignored, so any emission ends the screen.
     */
    private void handleSignInState(SignInPresenter.SignInState state) throws Exception {
        closeScreen();
    }

    private void handleStreamError(Throwable throwable) throws Exception {
        logCommonError(throwable);
    }

    private void handleLoginError(String message) throws Exception {
        // The dialog is picked from the presenter's current getData() state; the message only
        // fills the body for some states.
        showSignInError(signInPresenter.getData(), message);
    }

    private void handleSsoStreamError(Throwable throwable) throws Exception {
        logCommonError(throwable);
    }

    private void onLinkAccountAction(ButtonAction action) {
        // Only the positive button of the link-accounts dialog acts; cancel and any other action
        // do nothing.
        if (action == ButtonAction.POSITIVE) {
            reportUnsupportedSsoProvider();
        }
    }

    private void openForgotPassword() {
        Bundle bundle = new Bundle();
        // Hands the trimmed email to ForgotPasswordActivity as the extra "email".
        bundle.putString("email", getEmail());
        Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_in;
    }

    protected String getEmail() {
        return etxtEmailAddress.getText().toString().trim();
    }

    protected String getPassword() {
        // Not trimmed, so spaces stay part of the password sent to signIn, though isValidInput
        // trims when deciding whether the button is enabled.
        return etxtPassword.getText().toString();
    }

    @OnClick({R.id.btn_sign_in, R.id.btn_facebook_sign_in, R.id.txt_forgot_password, R.id.txt_create_new_account})
    void onButtonClick(View view) {
        // The FACEBOOK button is handled first and returns; each of the other three bound ids has
        // its own branch, so the exception fires only for an id added to @OnClick without a
        // branch.
        int id = view.getId();
        if (id == R.id.btn_facebook_sign_in) {
            // Facebook sign-in has no action here
            return;
        }
        if (id == R.id.btn_sign_in) {
            // The spinner is shown before the request; showSignInError hides it again, while
            // success simply finishes the activity.
            pbSignIn.setVisibility(View.VISIBLE);
            signInPresenter.signIn(getEmail(), getPassword());
        } else if (id == R.id.txt_create_new_account) {
            // Creating an account is not available
            showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_not_available),
                    getString(R.string.dlg_message_not_available),
                    getString(R.string.dlg_btn_ok),
                    null,
                    null));
        } else if (id == R.id.txt_forgot_password) {
            openForgotPassword();
        } else {
            throw new IllegalArgumentException("Illegal Button id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here happens once per fragment instance rather than once per view creation.
        subscribeToPresenter();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId(); requireNonNull makes a missing view fail here
        // instead of inside ButterKnife.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(rootView));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the bindings made in onCreateView; unbinding twice without a new bind throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnTextChanged(R.id.etxt_email)
    protected void onEmailTextChange() {
        updateSignInButtonState();
    }

    @OnTextChanged(R.id.etxt_password)
    protected void onPasswordTextChange() {
        // The visibility toggle is offered only once the password has at least one character.
        setPasswordToggleEnabled(getPassword().length() > 0);
        updateSignInButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is dismissed whenever the screen leaves the foreground.
        ViewUtils.hideKeyboard(requireActivity());
    }

    protected void reportUnsupportedSsoProvider() {
        // Unsupported SSO provider
        switch (signInPresenter.getSsoProvider()) {
            // FACEBOOK is the one provider handled here and is not logged; any other value is
            // logged at debug level.
            case FACEBOOK:
                break;
            default:
                LogManager.getDefaultLogger().debug(MessageFormat.format("Unsupported SSO provider : {0}", signInPresenter.getSsoProvider()));
                break;
        }
    }

    protected void showSignInError(SignInPresenter.SignInState signInState, String errorMsg) {
        // The spinner is hidden for every state, including the ones that only reach the default
        // branch.
        pbSignIn.setVisibility(View.INVISIBLE);
        switch (signInState) {
            case BAD_CREDENTIALS:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_bad_credentials),
                        getString(R.string.dlg_message_bad_credentials),
                        getString(R.string.dlg_btn_try_again),
                        getString(R.string.dlg_btn_cancel),
                        null));
                break;
            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_unknown_error),
                        errorMsg,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;
            case SSO_ERROR_DEFAULT:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_sso_error),
                        errorMsg,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;
            case SSO_ERROR_LINK_ACCOUNTS:
                // The only dialog with a callback: its positive button goes to
                // onLinkAccountAction, and the message names the current SSO provider.
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_sso_error_link_account),
                        getString(R.string.dlg_message_sso_error_link_account, String.valueOf(signInPresenter.getSsoProvider())),
                        getString(R.string.dlg_btn_link),
                        getString(R.string.dlg_btn_cancel),
                        (this::onLinkAccountAction)));
                break;
            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_service_error),
                        errorMsg,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;
            case OFFLINE:
                // Uses fixed strings and ignores errorMsg.
                showAlertDialog(DialogFactory.createMessageDialog(getString(R.string.dlg_title_offline_no_connection),
                        getString(R.string.dlg_msg_offline_limited_browsing),
                        getString(R.string.dlg_btn_ok),
                        null,
                        null));
                break;
            default:
                // DEFAULT and SUCCESS end up here and are only logged.
                LogManager.getDefaultLogger().debug(MessageFormat.format("Undefined error state : {0}", signInState));
                break;
        }
    }

    protected void closeScreen() {
        requireActivity().finish();
    }

    protected void setPasswordToggleEnabled(boolean enabled) {
        txtInputPassword.setPasswordVisibilityToggleEnabled(enabled);
    }

    protected void updateSignInButtonState() {
        // Runs on each text change in either field; both values are tested after trimming, so a
        // password of only spaces is judged as its trimmed text.
        btnSignIn.setEnabled(signInPresenter.isValidInput(getEmail()) && signInPresenter.isValidInput(getPassword()));
    }
}
