/*
 * Shared base for the account presenters. It fixes ErrorType as BaseDataViewModel's state type and
 * handles thrown errors, while each subclass maps HTTP codes in its own onError. The
 * package-private constructor limits subclasses to this package.
 */
package app.account2;

import app.base.BaseDataViewModel;
import app.network.NetworkStatusStore;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;

public abstract class ProfilePresenter extends BaseDataViewModel<ProfilePresenter.ErrorType> implements ResponseListener {

	ProfilePresenter(NetworkStatusStore networkStatusStore) {
		super(networkStatusStore);
	}

	@Override
	public void onError(Throwable throwable) {
		// A throwable becomes OFFLINE when there is no connection or it is a
		// NoConnectivityException. Its message is passed as the method key.
		if (isConnected() && !(throwable instanceof NoConnectivityException)) {
			postError(throwable.getMessage(), ErrorType.UNKNOWN_ERROR);
		} else {
			postError(throwable.getMessage(), ErrorType.OFFLINE);
		}

	}

	/**
	 * Success states and failures are posted alike through postData and postError; DEFAULT is the
	 * starting state set by init.
	 */
	public enum ErrorType {
		DEFAULT,
		BAD_CREDENTIALS,
		SUCCESS,
		SERVICE_ERROR,
		INVALID_SETTINGS_TOKEN,
		UNKNOWN_ERROR,
		PROFILE_UPDATED,
		PROFILE_DELETED,
		CHANGE_PIN,
		OFFLINE,
	}

}
