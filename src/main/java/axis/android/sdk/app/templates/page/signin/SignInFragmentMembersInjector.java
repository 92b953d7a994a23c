package axis.android.sdk.app.templates.page.signin;

import dagger.MembersInjector;

public final class SignInFragmentMembersInjector implements MembersInjector<SignInFragment> {
    /**
     * Sets the field directly. SignInFragment uses the presenter from onCreate onward, so this
     * must run before then.
     */
    public static void injectSignInPresenter(SignInFragment instance, SignInPresenter signInPresenter) {
        instance.signInPresenter = signInPresenter;
    }
}
