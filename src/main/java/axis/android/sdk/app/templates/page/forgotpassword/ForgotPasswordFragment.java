/*
 * Drives the forgot-password screen: the user edits an email, taps a button to request a reset
 * link, and then sees either a confirmation or an error dialog. Each edit reaches the view model
 * through onEmailTextChange, which also enables the reset button only for a valid address. The
 * view model's data and message streams carry the outcome back. They are subscribed in onResume
 * and cleared with the other disposables in onPause. viewModel must be set before onCreate, which
 * copies the email from the activity's intent extras into it; onViewCreated then shows that email.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import axis.android.sdk.client.base.BaseFragment;

import app.dialogs.DialogFactory;
import app.timing.ErrorConsumerFactory;
import app.ui2.MeasuredTextSpan;
import app.ui2.ViewUtils;

import axis.log.LogManager;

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

public class ForgotPasswordFragment extends BaseFragment {

    @BindView(R.id.txt_heading)
    TextView txtHeading;

    @BindView(R.id.txt_sub_heading)
    TextView txtSubHeading;

    @BindView(R.id.etxt_email)
    TextInputEditText etxtEmail;

    @BindView(R.id.txtinp_email)
    TextInputLayout txtInpEmail;

    @BindView(R.id.btn_reset_link)
    Button btnResetLink;

    @BindView(R.id.btn_sign_in_page)
    Button btnSignInPage;

    @BindView(R.id.pb_load_forgot_pwd)
    ProgressBar progressBar;

    private Unbinder unbinder;

    /**
     * Set from outside through ForgotPasswordFragment_MembersInjector; onCreate dereferences it.
     */
    protected ForgotPasswordViewModel viewModel;

    @OnClick({R.id.btn_reset_link, R.id.btn_sign_in_page})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset_link:
                // The spinner is hidden again by showConfirmationState on success or by
                // onPopulateError on failure.
                progressBar.setVisibility(View.VISIBLE);
                // The screen does not read the result of this subscription; the view model's
                // streams bring success and failure back. The subscription goes into disposables,
                // which onPause clears.
                disposables.add(viewModel.requestPasswordReset()
                        .subscribeWith(ErrorConsumerFactory.create()));
                break;
            case R.id.btn_sign_in_page:
                requireActivity().finish();
                break;
            default:
                // The binding routes only the two ids listed in @OnClick to this method, so this
                // branch is reached only if that list and the switch drift apart.
                throw new IllegalArgumentException("Illegal Button id");
        }
    }

    /**
     * Runs on every text change through the binding's TextWatcher, including the setText in
     * onViewCreated, so the button state is also computed for a prefilled email.
     */
    @OnTextChanged(value = R.id.etxt_email)
    protected void onEmailTextChange() {
        viewModel.setEmail(getEmail());
        updateResetButtonState();
    }

    /**
     * Called on each resume; a new pair of subscriptions replaces the pair that onPause cleared.
     */
    private void subscribeToViewModel() {
        disposables.add(viewModel.getDataSubject()
                .subscribe(this::onResetLinkSent, e -> logErrorStreamError(this, e)));

        // The message stream delivers the error text; the kind of error is read separately inside
        // onPopulateError.
        disposables.add(viewModel.getMessageSubject()
                .subscribe(this::onPopulateError, e -> logResetError(this, e)));
    }

    /**
     * The status argument is not inspected, so any item on the data stream switches the screen to
     * the confirmation state.
     */
    private void onResetLinkSent(ForgotPasswordViewModel.ForgotPasswordStatus status) throws Exception {
        showConfirmationState();
    }

    /**
     * Hides the spinner first, so every branch, including the logging default, leaves the form
     * usable again.
     */
    private void onPopulateError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        // The dialog is chosen from viewModel.getData() and not from the message text; the offline
        // dialog shows fixed strings and drops errorMessage.
        switch (viewModel.getData()) {
            case OFFLINE:
                showAlertDialog(DialogFactory.createMessageDialog(
                        getString(R.string.dlg_title_offline_no_connection),
                        getString(R.string.dlg_msg_offline_limited_browsing),
                        getString(R.string.dlg_btn_ok), null, null));
                break;
            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(
                        getString(R.string.dlg_title_unknown_error),
                        errorMessage,
                        getString(R.string.dlg_btn_try_again), null, null));
                break;
            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createMessageDialog(
                        getString(R.string.dlg_title_service_error),
                        errorMessage,
                        getString(R.string.dlg_btn_try_again), null, null));
                break;
            // DEFAULT and SUCCESS end up here and are only logged, with no dialog.
            default:
                LogManager.getDefaultLogger().error(MessageFormat.format("Undefined error state : {0}",
                        viewModel.getData()));
                break;
        }
    }

    /**
     * Both stream error handlers forward to logCommonError on the fragment they are given.
     */
    private static void logErrorStreamError(ForgotPasswordFragment fragment, Throwable e) throws Exception {
        fragment.logCommonError(e);
    }

    private static void logResetError(ForgotPasswordFragment fragment, Throwable e) throws Exception {
        fragment.logCommonError(e);
    }

    /**
     * Swaps the form for the confirmation: it hides the input, the reset button and the spinner,
     * closes the keyboard, rewrites both headings and restyles the sign-in button.
     */
    private void showConfirmationState() {
        progressBar.setVisibility(View.GONE);
        txtInpEmail.setVisibility(View.GONE);
        btnResetLink.setVisibility(View.GONE);
        // requireActivity throws if the fragment is detached, but this runs from a subscription
        // that exists only between onResume and onPause.
        ViewUtils.hideKeyboard(requireActivity());
        txtHeading.setText(R.string.txt_email_confirmation);
        txtSubHeading.setText(buildConfirmationDescription());
        btnSignInPage.setBackgroundResource(R.drawable.bg_btn_sign_in);
        btnSignInPage.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_one));
    }

    /**
     * Formats the confirmation sentence around the typed email and applies MeasuredTextSpan to the
     * email part only.
     */
    private CharSequence buildConfirmationDescription() {
        String email = getEmail();
        String emailConfirmation =
                getString(R.string.txt_email_confirmation_description, email);

        SpannableString spannableString = new SpannableString(emailConfirmation);
        spannableString.setSpan(new MeasuredTextSpan(), emailConfirmation.indexOf(email),
                emailConfirmation.indexOf(email) + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Reads the live field text rather than the view model copy; after each onEmailTextChange the
     * two are equal.
     */
    private String getEmail() {
        return etxtEmail.getText().toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the view from BaseFragment's onCreateView, and requireNonNull fails at
        // once if it is null; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(rootView));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Prefills the email loaded in onCreate and puts the cursor at its end; this setText also
        // fires onEmailTextChange.
        etxtEmail.setText(viewModel.getEmail());
        etxtEmail.setSelection(etxtEmail.getText().length());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeToViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(requireActivity());
        // Pairs with subscribeToViewModel in onResume, so subscriptions do not pile up across
        // pause and resume cycles.
        unsubscribeFromViewModel();
    }

    @Override
    public void onDestroyView() {
        // Detaches the binding's listeners and nulls every bound view field; no view field may be
        // used after this line.
        unbinder.unbind();
        super.onDestroyView();
    }

    private void unsubscribeFromViewModel() {
        disposables.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras come from the hosting activity's intent, not from fragment arguments; without
        // them the view model's email stays as it was.
        Bundle bundle = requireActivity().getIntent().getExtras();
        if (bundle != null) {
            viewModel.loadEmailFromBundle(bundle);
        } else {
            LogManager.getDefaultLogger().error("Bundle not passed from requested activity");
        }
    }

    /**
     * isValidEmail trims before checking, so surrounding spaces do not disable the button, while
     * setEmail stores the text untrimmed.
     */
    protected void updateResetButtonState() {
        btnResetLink.setEnabled(viewModel.isValidEmail(getEmail()));
    }
}
