package axis.android.sdk.app.templates.page.signin;

import cj.b_2;

public final class SignInFragmentMembersInjector implements b_2<SignInFragment> {
    /**
     * Sets the field directly. SignInFragment uses the presenter from onCreate onward, so this
     * must run before then.
     */
    public static void injectSignInPresenter(SignInFragment instance, SignInPresenter signInPresenter) {
        instance.signInPresenter = signInPresenter;
    }
}
