/*
 * Provider for AccountModel: each get() asks the profile, config and session providers in that
 * order and passes the results to AccountModule.provideAccountModel. That method constructs a new
 * AccountModel, so repeated get() calls do not share an instance. The static create and helper
 * methods give the same construction path without an instance of this factory.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.config.ConfigModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountModelFactory implements Provider {
  private final AccountModule module;

  /**
   * The three dependency providers are only stored; each is queried once per get().
   */
  private final Provider<ProfileModel> profileModelProvider;

  private final Provider<ConfigModel> configModelProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AccountModule_ProvideAccountModelFactory(
      AccountModule module,
      Provider<ProfileModel> profileModelProvider,
      Provider<ConfigModel> configModelProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.profileModelProvider = profileModelProvider;
    this.configModelProvider = configModelProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AccountModel get() {
    // The arguments follow provideAccountModel's order of ProfileModel, ConfigModel,
    // SessionManager. Java evaluates them left to right, so that is also the order in which the
    // providers are asked.
    return provideAccountModel(
        module, profileModelProvider.get(), configModelProvider.get(), sessionManagerProvider.get());
  }

  public static AccountModule_ProvideAccountModelFactory create(
      AccountModule module,
      Provider<ProfileModel> profileModelProvider,
      Provider<ConfigModel> configModelProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AccountModule_ProvideAccountModelFactory(
        module, profileModelProvider, configModelProvider, sessionManagerProvider);
  }

  /**
   * Proxies {@link AccountModule#provideAccountModel(ProfileModel, ConfigModel, SessionManager)}.
   */
  public static AccountModel provideAccountModel(
      AccountModule instance,
      ProfileModel profileModel,
      ConfigModel configModel,
      SessionManager sessionManager) {
    // A null result from the module would cause a NullPointerException here; the module method
    // shown always returns a new object.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountModel(profileModel, configModel, sessionManager));
  }
}
