package app.di;

import app.download3.AccountIdMapper;

import axis.android.sdk.client.account.AccountContentHelper;

import zk.a_2;

/**
 * Builds the AccountIdMapper that ContentRepositoryFactory and SessionRepositoryFactory take as a
 * dependency. It comes from createDownloadProviderIdMapper, given an AccountContentHelper.
 */
public final class AccountHelperFactory implements a_2 {
    private final DownloadModule module;
    private final a_2<AccountContentHelper> helperProvider;

    public AccountHelperFactory(DownloadModule module, a_2<AccountContentHelper> helperProvider) {
        this.module = module;
        this.helperProvider = helperProvider;
    }

    public static AccountHelperFactory create(DownloadModule module, a_2<AccountContentHelper> helperProvider) {
        return new AccountHelperFactory(module, helperProvider);
    }

    public static AccountIdMapper provideAccountHelper(DownloadModule module, AccountContentHelper helper) {
        return dj.c_2.e(module.createDownloadProviderIdMapper(helper));
    }

    @Override
    public AccountIdMapper get() {
        return provideAccountHelper(module, helperProvider.get());
    }
}
