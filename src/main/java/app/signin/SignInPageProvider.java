package app.signin;

import axis.android.sdk.app.templates.page.signin.SignInPresenter;
import axis.android.sdk.client.content.ContentActions;

import dj.c_2;

import app.network.NetworkStatusStore;

/**
 * Static entry point that builds the sign-in presenter through the given module instance.
 */
public final class SignInPageProvider implements zk.a_2 {
    public static SignInPresenter provideSignInPage(SignInModule instance, ContentActions contentActions, NetworkStatusStore networkStatusStore) {
        return c_2.e(instance.createSignInPage(contentActions, networkStatusStore));
    }
}
