/*
 * Holds the email for a password reset, sends the reset request and turns the outcome into a
 * status the screen can show. requestPasswordReset builds a request from the stored email and
 * returns the account call with side effects attached: completion posts SUCCESS, and an error is
 * reported with the reset-password route. The ResponseListener callbacks map failures to statuses.
 * A coded error becomes SERVICE_ERROR; any other throwable becomes UNKNOWN_ERROR when connected
 * and OFFLINE otherwise. The email must be set through setEmail or loadEmailFromBundle before a
 * request is built.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import android.os.Bundle;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;

import app.model3.PasswordResetEmailRequest;

import app.base.BaseDataViewModel;

import app.ui2.ViewUtils;

import app.network.NetworkStatusStore;

import io.reactivex.Completable;

public class ForgotPasswordViewModel extends BaseDataViewModel<ForgotPasswordViewModel.ForgotPasswordStatus> implements ResponseListener {

    /**
     * Null until set; the fragment copies the input text here on every change.
     */
    private String email;
    private final AccountActions accountActions;
    private final AnalyticsActions analyticsActions;
    private final PageActions pageActions;

    /**
     * Takes the three action groups from ContentActions once and hands the network store to the
     * base class.
     */
    public ForgotPasswordViewModel(ContentActions contentActions, NetworkStatusStore networkStatusStore) {
        super(networkStatusStore);
        accountActions = contentActions.getAccountActions();
        analyticsActions = contentActions.getAnalyticsActions();
        pageActions = contentActions.getPageActions();
    }

    @Override
    public ResponseWrapper getResponseWrapper() {
        // Creates a new wrapper on each call, with this view model as its listener along with the
        // analytics actions.
        return new ResponseWrapper(this, analyticsActions);
    }

    @Override
    public void init() {
        // Starts in DEFAULT, which the fragment's error handling treats as an undefined error
        // state.
        setData(ForgotPasswordStatus.DEFAULT);
    }

    @Override
    public void onError(String errorMessage, Integer error, HttpResponseCode code) {
        // Every response code is reported as a service error
        switch (code) {
            // Every named case falls through to default; a null code throws NullPointerException
            // at the switch.
            case BAD_REQUEST:
            case INVALID_ACCESS_TOKEN:
            default:
                postError(errorMessage, ForgotPasswordStatus.SERVICE_ERROR);
                break;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        ForgotPasswordViewModel.ForgotPasswordStatus status;

        // OFFLINE is chosen when there is no connection or the throwable is a
        // NoConnectivityException. Any other exception while connected gives UNKNOWN_ERROR.
        if (isConnected() && !(throwable instanceof NoConnectivityException)) {
            status = ForgotPasswordViewModel.ForgotPasswordStatus.UNKNOWN_ERROR;
        } else {
            status = ForgotPasswordViewModel.ForgotPasswordStatus.OFFLINE;
        }

        // getMessage may be null, and it is posted unchanged.
        postError(throwable.getMessage(), status);
    }

    private PasswordResetEmailRequest buildResetRequest(String email) {
        PasswordResetEmailRequest passwordResetEmailRequest = new PasswordResetEmailRequest();
        passwordResetEmailRequest.setEmail(email);
        return passwordResetEmailRequest;
    }

    private PageRoute getResetPasswordRoute() {
        // Route for the reset-password path, used only to tag analytics when the request fails.
        return pageActions.getPageRoute("/reset-password", false, null);
    }

    public Completable requestPasswordReset() {
        // The email is read when this method is called, so a later setEmail does not change a
        // request already built.
        return accountActions.forgotPassword(buildResetRequest(email))
                .doOnError(e -> onResetPasswordError(e))
                .doOnComplete(() -> onResetPasswordSuccess());
    }

    private void onResetPasswordError(Throwable throwable) throws Exception {
        // doOnError runs this and still passes the error downstream to the subscriber.
        reportError(throwable, new AnalyticsUiModel().pageRoute(getResetPasswordRoute()));
    }

    private void onResetPasswordSuccess() throws Exception {
        // doOnComplete runs this before the subscriber's completion callback; the fragment's data
        // subscription turns SUCCESS into the confirmation screen.
        postData(ForgotPasswordViewModel.ForgotPasswordStatus.SUCCESS);
    }

    public String getEmail() {
        return email;
    }

    public boolean isValidEmail(String email) {
        return ViewUtils.isValidEmail(email.trim());
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void loadEmailFromBundle(Bundle bundle) {
        // Bundle.getString returns null when the "email" key is absent, which overwrites any
        // earlier value.
        email = bundle.getString("email");
    }

    /**
     * DEFAULT is the initial state and SUCCESS marks completion; the other three are error kinds,
     * each shown with its own dialog by the fragment.
     */
    public enum ForgotPasswordStatus {
        DEFAULT, SUCCESS, SERVICE_ERROR, UNKNOWN_ERROR, OFFLINE
    }
}
