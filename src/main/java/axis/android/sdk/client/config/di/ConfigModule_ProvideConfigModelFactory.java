/*
 * Implements Provider for ConfigModel: each get() fetches the session manager from its provider
 * and calls the module's provideConfigModel, which rejects a null result with a
 * NullPointerException. The static create and provideConfigModel methods give the same path
 * without an existing factory.
 */
package axis.android.sdk.client.config.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideConfigModelFactory implements Provider<ConfigModel> {
  private final ConfigModule module;
  private final Provider<SessionManager> sessionManagerProvider;

  public ConfigModule_ProvideConfigModelFactory(ConfigModule module,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ConfigModel get() {
    // Each call produces a new ConfigModel, and with it a fresh read of the download page info
    // from the session.
    return provideConfigModel(module, sessionManagerProvider.get());
  }

  public static ConfigModule_ProvideConfigModelFactory create(ConfigModule module,
      Provider<SessionManager> sessionManagerProvider) {
    return new ConfigModule_ProvideConfigModelFactory(module, sessionManagerProvider);
  }

  public static ConfigModel provideConfigModel(ConfigModule module,
      SessionManager sessionManager) {
    return Preconditions.checkNotNullFromProvides(module.provideConfigModel(sessionManager));
  }
}
