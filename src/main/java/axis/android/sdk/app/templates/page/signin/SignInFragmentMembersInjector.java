/*
 * Sets the presenter into SignInFragment's field; it must run before onCreate subscribes to it.
 */
package axis.android.sdk.app.templates.page.signin;

public final class SignInFragmentMembersInjector {
    public static void injectSignInPresenter(SignInFragment instance, SignInPresenter signInPresenter) {
        instance.signInPresenter = signInPresenter;
    }
}
