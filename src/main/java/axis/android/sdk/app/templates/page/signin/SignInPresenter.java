/*
 * Holds the sign-in state as the presenter's data, starting at DEFAULT, and performs the sign-in
 * request. signIn posts SUCCESS when the account call emits; failures reach one of two onError
 * methods through the response wrapper. Those methods map the HTTP status, error code or
 * connectivity to a SignInState and pass it with the message to postError. The fragment reads
 * getData(), getSsoProvider() and isValidInput() to drive its dialogs and button.
 */
package axis.android.sdk.app.templates.page.signin;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.SsoErrorCode;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;

import app.base.BaseDataViewModel;
import app.model3.SingleSignOnRequest;
import app.network.NetworkStatusStore;
import app.util.StringUtils;

public class SignInPresenter extends BaseDataViewModel<SignInPresenter.SignInState> implements ResponseListener {

    private final AccountActions accountActions;
    private final ConfigActions configActions;
    private final AnalyticsActions analyticsActions;
    private final PageActions pageActions;

    /**
     * Read by the fragment for the link-accounts dialog text and its SSO debug log.
     */
    private SingleSignOnRequest.Provider ssoProvider;

    public enum SignInState {
        DEFAULT, SUCCESS, BAD_CREDENTIALS, SERVICE_ERROR, UNKNOWN_ERROR, SSO_ERROR_DEFAULT, SSO_ERROR_LINK_ACCOUNTS, OFFLINE
    }

    public SignInPresenter(ContentActions contentActions, NetworkStatusStore networkStatusStore) {
        super(networkStatusStore);

        this.accountActions = contentActions.getAccountActions();
        this.configActions = contentActions.getConfigActions();
        this.analyticsActions = contentActions.getAnalyticsActions();
        this.pageActions = contentActions.getPageActions();

        // Called last, after the action handles are set, so the data starts as DEFAULT.
        this.init();
    }

    @Override
    public ResponseWrapper getResponseWrapper() {
        // Passes this presenter as the ResponseListener, so the onError overloads below receive
        // the failures; analyticsActions goes along with it.
        return new ResponseWrapper(this, analyticsActions);
    }

    @Override
    public void init() {
        setData(SignInState.DEFAULT);
    }


    public SingleSignOnRequest.Provider getSsoProvider() {
        return ssoProvider;
    }

    /**
     * Signs in with the typed e-mail and password; SUCCESS is posted once the account and the
     * profile are loaded, a failure goes through the response wrapper to onError.
     */
    public void signIn(String email, String password) {
        compositeDisposable.add(accountActions.signIn(TokenRequestUtils.getCatalogueToken(email, password))
                .subscribe(profileDetail -> postData(SignInState.SUCCESS),
                        throwable -> reportError(throwable, new AnalyticsUiModel())));
    }

    protected SsoErrorCode toSsoErrorCode(Integer errorCode) {
        // Protected, so a subclass may override the mapping; onError treats a null result the same
        // as no code, as bad credentials.
        return SsoErrorCode.fromInt(errorCode);
    }

    public boolean isValidInput(String input) {
        // Trims before the emptiness test, so surrounding spaces never count as input; input must
        // not be null.
        return !StringUtils.isEmptyText(input.trim());
    }

    @Override
    public void onError(String message, Integer code, HttpResponseCode httpResponseCode) {
        // BAD_REQUEST always gives BAD_CREDENTIALS. INVALID_ACCESS_TOKEN is split by code: null or
        // unmapped gives BAD_CREDENTIALS, ACCOUNT_NOT_LINKED gives SSO_ERROR_LINK_ACCOUNTS, and
        // any other mapped code gives SSO_ERROR_DEFAULT. Every other status gives SERVICE_ERROR.
        SignInState signInState;
        if (httpResponseCode == HttpResponseCode.BAD_REQUEST) {
            signInState = SignInState.BAD_CREDENTIALS;
        } else if (httpResponseCode == HttpResponseCode.INVALID_ACCESS_TOKEN) {
            // The null check comes first so toSsoErrorCode never receives null; the code is
            // converted again for the next branch.
            if (code == null || toSsoErrorCode(code) == null) {
                signInState = SignInState.BAD_CREDENTIALS;
            } else if (toSsoErrorCode(code) == SsoErrorCode.ACCOUNT_NOT_LINKED) {
                signInState = SignInState.SSO_ERROR_LINK_ACCOUNTS;
            } else {
                signInState = SignInState.SSO_ERROR_DEFAULT;
            }
        } else {
            signInState = SignInState.SERVICE_ERROR;
        }
        // The fragment picks its dialog from getData() and shows this message as the body for the
        // SSO default, service and unknown error states.
        postError(message, signInState);
    }

    @Override
    public void onError(Throwable throwable) {
        // A NoConnectivityException counts as offline even when isConnected() is true; only a
        // connected device with another throwable gives UNKNOWN_ERROR.
        if (isConnected() && !(throwable instanceof NoConnectivityException)) {
            postError(throwable.getMessage(), SignInState.UNKNOWN_ERROR);
        } else {
            postError(throwable.getMessage(), SignInState.OFFLINE);
        }
    }
}
