/*
 * Static factory that asks a SignInModule for a SignInPresenter and passes it through Dagger's
 * Preconditions.checkNotNullFromProvides, which throws if the module returned null.
 */
package app.signin;

import axis.android.sdk.app.templates.page.signin.SignInPresenter;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Preconditions;

import app.network.NetworkStatusStore;

public final class SignInPageProvider {
    public static SignInPresenter provideSignInPage(SignInModule instance, ContentActions contentActions, NetworkStatusStore networkStatusStore) {
        return Preconditions.checkNotNullFromProvides(instance.createSignInPage(contentActions, networkStatusStore));
    }
}
