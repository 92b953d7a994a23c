/*
 * Writes ContentActions straight into a SuccessfulDeleteAccountFragment's field through a static
 * method, so it needs no constructor argument.
 */
package account.fragments;

import axis.android.sdk.app.templates.page.account.ui.SuccessfulDeleteAccountFragment;
import axis.android.sdk.client.content.ContentActions;

public final class SuccessfulDeleteAccountFragmentInjector {
    public static void injectContentActions(SuccessfulDeleteAccountFragment successfulDeleteAccountFragment, ContentActions contentActions) {
        successfulDeleteAccountFragment.contentActions = contentActions;
    }
}
