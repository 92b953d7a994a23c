package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.config.ConfigModel;

import dj.c_2;

import zk.a_2;

/**
 * Builds AccountModel through the module, holding its three dependencies as providers.
 */
public final class AccountModule_ProvideAccountModelFactory implements a_2 {
  private final AccountModule module;

  private final a_2<ProfileModel> profileModelProvider;

  private final a_2<ConfigModel> configModelProvider;

  private final a_2<SessionManager> sessionManagerProvider;

  /**
   * Stores the providers without calling them, so creating the factory builds no ProfileModel,
   * ConfigModel or SessionManager.
   */
  public AccountModule_ProvideAccountModelFactory(
      AccountModule module,
      a_2<ProfileModel> profileModelProvider,
      a_2<ConfigModel> configModelProvider,
      a_2<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.profileModelProvider = profileModelProvider;
    this.configModelProvider = configModelProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AccountModel get() {
    // Each get() resolves the profile model, the config model and the session manager in that
    // order, and the module constructs a new AccountModel.
    return provideAccountModel(
        module, profileModelProvider.get(), configModelProvider.get(), sessionManagerProvider.get());
  }

  public static AccountModule_ProvideAccountModelFactory create(
      AccountModule module,
      a_2<ProfileModel> profileModelProvider,
      a_2<ConfigModel> configModelProvider,
      a_2<SessionManager> sessionManagerProvider) {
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
    return c_2.e(instance.provideAccountModel(profileModel, configModel, sessionManager));
  }
}
