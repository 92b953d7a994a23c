/*
 * Implements Provider for ConfigActions by pulling each of the five dependencies from its own
 * provider on every get() and passing them, with the module, to the module's provideConfigActions.
 * The static create method builds the factory. The static provideConfigActions makes the same call
 * with ready instances and fails with a NullPointerException when the module returns null.
 */
package axis.android.sdk.client.config.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideConfigActionsFactory implements Provider<ConfigActions> {
  private final ConfigModule module;
  private final Provider<ApiHandler> apiHandlerProvider;
  private final Provider<AccountModel> accountModelProvider;
  private final Provider<ConfigModel> configModelProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<AnalyticsActions> analyticsActionsProvider;

  public ConfigModule_ProvideConfigActionsFactory(ConfigModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ConfigModel> configModelProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.accountModelProvider = accountModelProvider;
    this.configModelProvider = configModelProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
  }

  @Override
  public ConfigActions get() {
    // Providers are queried at call time, not at construction, so whether each get() receives
    // fresh or shared dependencies depends on how those providers are bound; the module method
    // itself always constructs a new ConfigActions.
    return provideConfigActions(module, apiHandlerProvider.get(), accountModelProvider.get(), configModelProvider.get(), sessionManagerProvider.get(), analyticsActionsProvider.get());
  }

  public static ConfigModule_ProvideConfigActionsFactory create(ConfigModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ConfigModel> configModelProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    return new ConfigModule_ProvideConfigActionsFactory(module, apiHandlerProvider, accountModelProvider, configModelProvider, sessionManagerProvider, analyticsActionsProvider);
  }

  public static ConfigActions provideConfigActions(ConfigModule module, ApiHandler apiHandler,
      AccountModel accountModel, ConfigModel configModel, SessionManager sessionManager,
      AnalyticsActions analyticsActions) {
    // checkNotNullFromProvides returns the value unchanged when it is non-null and throws
    // otherwise.
    return Preconditions.checkNotNullFromProvides(module.provideConfigActions(apiHandler, accountModel, configModel, sessionManager, analyticsActions));
  }
}
