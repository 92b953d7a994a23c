/*
 * Provider for EntitlementsService: each get() resolves the AccountModel and lets the module
 * construct a new service around it.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.EntitlementsService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideEntitlementServiceFactory
    implements Provider {
  private final AccountModule module;

  /**
   * Queried on every get(), so the service receives whatever AccountModel that provider returns at
   * that moment.
   */
  private final Provider<AccountModel> accountModelProvider;

  public AccountModule_ProvideEntitlementServiceFactory(
      AccountModule module, Provider<AccountModel> accountModelProvider) {
    this.module = module;
    this.accountModelProvider = accountModelProvider;
  }

  @Override
  public EntitlementsService get() {
    return provideEntitlementService(module, accountModelProvider.get());
  }

  public static AccountModule_ProvideEntitlementServiceFactory create(
      AccountModule module, Provider<AccountModel> accountModelProvider) {
    return new AccountModule_ProvideEntitlementServiceFactory(module, accountModelProvider);
  }

  /** Proxies {@link AccountModule#provideEntitlementService(AccountModel)}. */
  public static EntitlementsService provideEntitlementService(
      AccountModule instance, AccountModel accountModel) {
    // Throws NullPointerException if the module returns null; with the shown new expression it
    // never does.
    return Preconditions.checkNotNullFromProvides(instance.provideEntitlementService(accountModel));
  }
}
