package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.EntitlementsService;

import dj.c_2;

import zk.a_2;

/**
 * Builds EntitlementsService through the module from a single AccountModel provider.
 */
public final class AccountModule_ProvideEntitlementServiceFactory
    implements a_2 {
  private final AccountModule module;

  private final a_2<AccountModel> accountModelProvider;

  public AccountModule_ProvideEntitlementServiceFactory(
      AccountModule module, a_2<AccountModel> accountModelProvider) {
    this.module = module;
    this.accountModelProvider = accountModelProvider;
  }

  @Override
  public EntitlementsService get() {
    // The provider is resolved on each get(), and the module constructs a new EntitlementsService
    // every time.
    return provideEntitlementService(module, accountModelProvider.get());
  }

  public static AccountModule_ProvideEntitlementServiceFactory create(
      AccountModule module, a_2<AccountModel> accountModelProvider) {
    return new AccountModule_ProvideEntitlementServiceFactory(module, accountModelProvider);
  }

  /** Proxies {@link AccountModule#provideEntitlementService(AccountModel)}. */
  public static EntitlementsService provideEntitlementService(
      AccountModule instance, AccountModel accountModel) {
    return c_2.e(instance.provideEntitlementService(accountModel));
  }
}
