/*
 * Supplies an AccountIdMapper through a Provider. get() resolves the AccountContentHelper from its
 * provider and passes it, with the stored module, to the static provideAccountIdMapper. That
 * method builds the mapper and passes it through Dagger's checkNotNullFromProvides, which throws
 * if the module returned null.
 */
package app.di;

import app.download3.AccountIdMapper;

import axis.android.sdk.client.account.AccountContentHelper;

import javax.inject.Provider;

/**
 * Builds the AccountIdMapper that DownloadActionsFactory and DownloadManagerFacadeFactory take as a
 * dependency. It comes from createDownloadProviderIdMapper, given an AccountContentHelper.
 */
public final class AccountIdMapperFactory implements Provider {
    private final DownloadModule module;
    private final Provider<AccountContentHelper> helperProvider;

    public AccountIdMapperFactory(DownloadModule module, Provider<AccountContentHelper> helperProvider) {
        this.module = module;
        this.helperProvider = helperProvider;
    }

    public static AccountIdMapperFactory create(DownloadModule module, Provider<AccountContentHelper> helperProvider) {
        return new AccountIdMapperFactory(module, helperProvider);
    }

    public static AccountIdMapper provideAccountIdMapper(DownloadModule module, AccountContentHelper helper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.createDownloadProviderIdMapper(helper));
    }

    @Override
    public AccountIdMapper get() {
        // Nothing is cached, so each call fetches the helper again and builds a new mapper.
        return provideAccountIdMapper(module, helperProvider.get());
    }
}
