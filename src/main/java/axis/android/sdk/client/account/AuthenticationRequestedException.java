package axis.android.sdk.client.account;

/**
 * Ends an action that needs a signed-in account while none is: the sign-in has been asked for
 * instead.
 */
public class AuthenticationRequestedException extends Exception {
}
