/*
 * Wraps AccountActions for PIN changes and checks. A valid PIN has exactly four characters: "1234"
 * and "abcd" pass, while "123" and null fail, since the content is not checked.
 */
package axis.android.sdk.client.account;

import app.util.StringUtils;

import io.reactivex.Completable;

public class PinHelper {

    private final static int PIN_LENGTH_MAX = 4;

    private final AccountActions accountActions;

    public PinHelper(AccountActions accountActions) {
        this.accountActions = accountActions;
    }

    public Completable changePin(String pin) {
        return accountActions.changePin(TokenRequestUtils.changePinRequest(pin));
    }

    public boolean isPinEnabled() {
        return accountActions.getAccountModel().isPinEnabled();
    }

    public boolean isValidPinLength(String pin) {
        return (pin != null && !StringUtils.isNullOrEmpty(pin)) && pin.length() == PIN_LENGTH_MAX;
    }
}
