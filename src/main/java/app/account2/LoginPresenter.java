/*
 * Drives a password-change form: it checks the fields, trades the current password for a settings
 * token, changes the password, and turns failures into ErrorType values. The constructor takes the
 * account, page and analytics actions from ContentActions and calls init, which sets the state to
 * DEFAULT. HTTP failures come back through the ResponseWrapper built by getResponseWrapper and
 * land in onError, which maps the response code to an error state.
 */
package app.account2;

import app.network.NetworkStatusStore;
import app.model3.ChangePasswordRequest;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;

public class LoginPresenter extends ProfilePresenter {

	private final AccountActions accountActions;
	private final PageActions pageActions;
	private final AnalyticsActions analyticsActions;
	private final AuthActions authActions;

	public LoginPresenter(ContentActions contentActions, AuthActions authActions, NetworkStatusStore networkStatusStore) {
		super(networkStatusStore);
		this.accountActions = contentActions.getAccountActions();
		this.authActions = authActions;
		this.analyticsActions = contentActions.getAnalyticsActions();
		this.pageActions = contentActions.getPageActions();
		// Called last so the presenter starts in the DEFAULT state once the actions are in place.
		init();
	}

	@Override
	public ResponseWrapper getResponseWrapper() {
		return new ResponseWrapper(this, analyticsActions);
	}

	@Override
	public void init() {
		setData(ErrorType.DEFAULT);
	}

	/**
	 * Expects a non-null field; any length of one or more counts, so a single space is not empty.
	 */
	public boolean isNotEmpty(String field) {
		return field.length() > 0;
	}

	/**
	 * A new password needs at least eight characters.
	 */
	public boolean isPasswordValid(String password) {
		// Counts characters without trimming, so spaces count toward the eight.
		return password.length() >= 8;
	}

	/**
	 * The current password buys the settings token that the change needs; SUCCESS is posted once
	 * the password is changed, and a failure goes through the response wrapper to onError.
	 */
	public void changePassword(String currentPassword, String newPassword) {
		// The signed-in account's email is paired with the current password to build the settings
		// token request.
		String email = accountActions.getAccountModel().getAccountEmail();
		// The subscription is kept in compositeDisposable inherited from the base class. The
		// change request only starts after authorization succeeds, and the tokens it returns are
		// not used. The error handler passes an empty AnalyticsUiModel, with no page route.
		compositeDisposable.add(authActions.authorizeAccount(TokenRequestUtils.getSettingsToken(email, currentPassword))
				.flatMapCompletable(tokens -> accountActions.changePassword(new ChangePasswordRequest(currentPassword, newPassword)))
				.subscribe(() -> postData(ErrorType.SUCCESS), throwable -> reportError(throwable, new AnalyticsUiModel())));
	}

	@Override
	public void onError(String method, Integer retries, HttpResponseCode httpResponseCode) {
		// Retries are ignored here: BAD_REQUEST and INVALID_ACCESS_TOKEN both become
		// BAD_CREDENTIALS, and every other code becomes SERVICE_ERROR.
		switch (httpResponseCode) {
			case BAD_REQUEST:
			case INVALID_ACCESS_TOKEN:
				postError(method, ErrorType.BAD_CREDENTIALS);
				break;
			default:
				postError(method, ErrorType.SERVICE_ERROR);
				break;
		}

	}
}
