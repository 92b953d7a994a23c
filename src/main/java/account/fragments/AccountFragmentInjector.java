/*
 * Writes an AccountContentHelper straight into an AccountFragment's package-level field.
 */
package account.fragments;

import axis.android.sdk.client.account.AccountContentHelper;

public final class AccountFragmentInjector {
    public static void injectAccountContentHelper(AccountFragment accountFragment, AccountContentHelper accountContentHelper) {
        accountFragment.accountContentHelper = accountContentHelper;
    }
}
