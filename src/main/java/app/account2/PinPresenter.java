/*
 * Backs a PIN create-or-reset screen. init picks CREATE when no PIN is enabled and RESET
 * otherwise, then sets the state to DEFAULT. changePin hands the PIN to PinHelper and returns the
 * Completable without subscribing, so nothing happens until the caller subscribes. On completion
 * the state becomes SUCCESS, and errors are reported with the current page route. HTTP failures
 * come back through the ResponseWrapper to onError, which maps the code and retry count to an
 * ErrorType.
 */
package app.account2;

import app.network.NetworkStatusStore;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;

import io.reactivex.Completable;

public class PinPresenter extends ProfilePresenter {

	private final AccountContentHelper accountContentHelper;
	private final PinHelper pinHelper;
	private final AnalyticsActions analyticsActions;
	private final PageActions pageActions;
	/**
	 * Set by init at construction and not recomputed after a PIN is created, so it keeps the mode
	 * from construction unless init runs again.
	 */
	private PinMode mode;

	public PinPresenter(AccountContentHelper accountContentHelper, PinHelper pinHelper, ContentActions contentActions, NetworkStatusStore networkStatusStore) {
		super(networkStatusStore);
		this.accountContentHelper = accountContentHelper;
		this.pinHelper = pinHelper;
		this.analyticsActions = contentActions.getAnalyticsActions();
		this.pageActions = contentActions.getPageActions();
		init();
	}

	/**
	 * Tags error reports with the route of the page that PageActions currently holds.
	 */
	private AnalyticsUiModel createAnalyticsModel() {
		return new AnalyticsUiModel()
				.pageRoute(getPageRoute());
	}

	private PageRoute getPageRoute() {
		return pageActions.getPageModel().getPageRoute();
	}

	private void onPinError(Throwable error) throws Exception {
		reportError(error, createAnalyticsModel());
	}

	private void onPinSuccess() throws Exception {
		postData(ErrorType.SUCCESS);
	}

	@Override
	public ResponseWrapper getResponseWrapper() {
		return new ResponseWrapper(this, analyticsActions);
	}

	@Override
	public void init() {
		mode = !isPinEnabled() ? PinMode.CREATE : PinMode.RESET;
		setData(ErrorType.DEFAULT);
	}

	@Override
	public void onError(String method, Integer retries, HttpResponseCode responseCode) {
		ErrorType errorType;
		// Only INVALID_ACCESS_TOKEN is split by retries: null gives INVALID_SETTINGS_TOKEN,
		// exactly 4 gives BAD_CREDENTIALS, and any other count, such as 2, gives UNKNOWN_ERROR.
		// Every other code gives SERVICE_ERROR.
		switch (responseCode) {
			case INVALID_ACCESS_TOKEN:
				// The null check must come first, because retries == 4 unboxes the Integer and
				// would throw NullPointerException on null.
				if (retries == null) {
					errorType = ErrorType.INVALID_SETTINGS_TOKEN;
				} else if (retries == 4) {
					errorType = ErrorType.BAD_CREDENTIALS;
				} else {
					errorType = ErrorType.UNKNOWN_ERROR;
				}
				break;
			default:
				errorType = ErrorType.SERVICE_ERROR;
				break;
		}

		postError(method, errorType);
	}

	public boolean isPinEnabled() {
		return pinHelper.isPinEnabled();
	}

	public boolean isValidPinLength(String pin) {
		return pinHelper.isValidPinLength(pin);
	}

	/**
	 * doOnError and doOnComplete only add side effects. After an error is reported, it still
	 * reaches the caller's subscriber.
	 */
	public Completable changePin(String pin) {
		return pinHelper.changePin(pin)
				.doOnError(this::onPinError)
				.doOnComplete(this::onPinSuccess);
	}

	public PinMode getMode() {
		return mode;
	}

	public enum PinMode {
		CREATE,
		RESET
	}
}
