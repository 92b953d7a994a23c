package account.fragments;

import axis.android.sdk.client.account.AccountContentHelper;

import dagger.MembersInjector;

/**
 * Injection hook that sets the fragment's AccountContentHelper.
 */
public final class AccountFragmentInjector implements MembersInjector<AccountFragment> {
    public static void injectAccountContentHelper(AccountFragment accountFragment, AccountContentHelper accountContentHelper) {
        accountFragment.accountContentHelper = accountContentHelper;
    }
}
