/*
 * Holds string resource ids as int constants: TITLE for the dialog heading and four messages for
 * the unauthorized, default, timeout and refresh cases. The private constructor prevents
 * instantiation.
 */
package app.errors;

import com.todtv.tod.R;

/**
 * Texts of the subscription error dialog (app.billing.ErrorDialogMapper).
 */
public final class ErrorStrings {

    public static final int TITLE = R.string.subscription_error_title;

    public static final int UNAUTHORIZED_MESSAGE = R.string.subscription_error_unauthorized;

    public static final int DEFAULT_MESSAGE = R.string.subscription_error_default;

    public static final int CONNECTION_TIMEOUT_MESSAGE = R.string.subscription_error_timeout;

    public static final int SUBSCRIPTION_REFRESH_MESSAGE = R.string.subscription_error_refresh;

    private ErrorStrings() {
    }
}
