/*
 * Provider for AccountContentHelper: get() fetches AccountActions and ProfileActions from their
 * providers and passes them to the module, which constructs a new helper on each call.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.profile.ProfileActions;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountContentHelperFactory
    implements Provider {
  private final AccountModule module;

  /**
   * Resolved lazily on every get(), not when the factory is built.
   */
  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<ProfileActions> profileActionsProvider;

  public AccountModule_ProvideAccountContentHelperFactory(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ProfileActions> profileActionsProvider) {
    this.module = module;
    this.accountActionsProvider = accountActionsProvider;
    this.profileActionsProvider = profileActionsProvider;
  }

  @Override
  public AccountContentHelper get() {
    // accountActionsProvider is asked before profileActionsProvider, matching the module method's
    // parameter order.
    return provideAccountContentHelper(
        module, accountActionsProvider.get(), profileActionsProvider.get());
  }

  public static AccountModule_ProvideAccountContentHelperFactory create(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ProfileActions> profileActionsProvider) {
    return new AccountModule_ProvideAccountContentHelperFactory(
        module, accountActionsProvider, profileActionsProvider);
  }

  /**
   * Proxies {@link AccountModule#provideAccountContentHelper(AccountActions, ProfileActions)}.
   */
  public static AccountContentHelper provideAccountContentHelper(
      AccountModule instance, AccountActions accountActions, ProfileActions profileActions) {
    // A null return from the module causes a NullPointerException. Here the module uses new, so it
    // returns a non-null helper.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountContentHelper(accountActions, profileActions));
  }
}
