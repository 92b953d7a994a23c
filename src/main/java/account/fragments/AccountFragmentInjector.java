package account.fragments;

import axis.android.sdk.client.account.AccountContentHelper;

import cj.b_2;

/**
 * Injection hook that sets the fragment's AccountContentHelper.
 */
public final class AccountFragmentInjector implements b_2<AccountFragment> {
    public static void injectAccountContentHelper(AccountFragment accountFragment, AccountContentHelper accountContentHelper) {
        accountFragment.accountContentHelper = accountContentHelper;
    }
}
