package axis.android.sdk.client.config.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigModel;

import dj.c_2;

import zk.a_2;

/**
 * Provider for ConfigModel. Each get() resolves the session manager and builds a new model, which
 * reads download page info from the session at that moment.
 */
public final class ConfigModule_ProvideConfigModelFactory implements a_2<ConfigModel> {
  private final ConfigModule module;
  private final a_2<SessionManager> sessionManagerProvider;

  public ConfigModule_ProvideConfigModelFactory(ConfigModule module,
      a_2<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ConfigModel get() {
    return provideConfigModel(module, sessionManagerProvider.get());
  }

  public static ConfigModule_ProvideConfigModelFactory create(ConfigModule module,
      a_2<SessionManager> sessionManagerProvider) {
    return new ConfigModule_ProvideConfigModelFactory(module, sessionManagerProvider);
  }

  public static ConfigModel provideConfigModel(ConfigModule module,
      SessionManager sessionManager) {
    return c_2.e(module.provideConfigModel(sessionManager));
  }
}
