/*
 * Builds a new SignInPresenter from the given content actions and network status store on every
 * call.
 */
package app.signin;

import axis.android.sdk.app.templates.page.signin.SignInPresenter;
import axis.android.sdk.client.content.ContentActions;

import app.network.NetworkStatusStore;

public class SignInModule {
    SignInPresenter createSignInPage(ContentActions contentActions, NetworkStatusStore networkStatusStore) {
        return new SignInPresenter(contentActions, networkStatusStore);
    }
}
