/*
 * Hands dependencies to an AccountDeleteFragment by writing its fields directly from static
 * methods, so the fragment needs no constructor arguments.
 */
package account.fragments;

import axis.android.sdk.app.templates.page.account.ui.AccountDeleteFragment;
import axis.android.sdk.client.content.ContentActions;

import language.LanguageManager;

public final class AccountDeleteFragmentInjector {
    public static void injectContentActions(AccountDeleteFragment accountDeleteFragment, ContentActions contentActions) {
        accountDeleteFragment.contentActions = contentActions;
    }

    /**
     * The given LanguageManager is stored in the fragment's router field.
     */
    public static void injectAccountDeleteHelper(AccountDeleteFragment accountDeleteFragment, LanguageManager accountDeleteHelper) {
        accountDeleteFragment.router = accountDeleteHelper;
    }
}
