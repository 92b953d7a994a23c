/*
 * Provider for PinHelper: each get() fetches AccountActions and passes it to the module, which
 * returns a new PinHelper.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.PinHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvidePinHelperFactory implements Provider {
  private final AccountModule module;

  /**
   * Asking this provider may build a whole AccountActions graph, since the AccountActions factory
   * creates a new instance per call.
   */
  private final Provider<AccountActions> accountActionsProvider;

  public AccountModule_ProvidePinHelperFactory(
      AccountModule module, Provider<AccountActions> accountActionsProvider) {
    this.module = module;
    this.accountActionsProvider = accountActionsProvider;
  }

  @Override
  public PinHelper get() {
    return providePinHelper(module, accountActionsProvider.get());
  }

  public static AccountModule_ProvidePinHelperFactory create(
      AccountModule module, Provider<AccountActions> accountActionsProvider) {
    return new AccountModule_ProvidePinHelperFactory(module, accountActionsProvider);
  }

  /** Proxies {@link AccountModule#providePinHelper(AccountActions)}. */
  public static PinHelper providePinHelper(AccountModule instance, AccountActions accountActions) {
    // Non-null check on the module's result; the module always uses new here.
    return Preconditions.checkNotNullFromProvides(instance.providePinHelper(accountActions));
  }
}
