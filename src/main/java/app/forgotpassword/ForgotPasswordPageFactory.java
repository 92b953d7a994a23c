/*
 * Builds a new ForgotPasswordViewModel from the content actions and network status store it is
 * given, one instance per call.
 */
package app.forgotpassword;

import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordViewModel;
import axis.android.sdk.client.content.ContentActions;

import app.network.NetworkStatusStore;

public class ForgotPasswordPageFactory {

    ForgotPasswordViewModel createPage(ContentActions contentActions, NetworkStatusStore networkStatusStore) {
        return new ForgotPasswordViewModel(contentActions, networkStatusStore);
    }
}
