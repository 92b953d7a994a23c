package axis.android.sdk.client.config.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;

import dj.c_2;

import zk.a_2;

/**
 * Provider for ConfigActions. Every get() asks each dependency provider again and then delegates
 * to the module.
 */
public final class ConfigModule_ProvideConfigActionsFactory implements a_2<ConfigActions> {
  private final ConfigModule module;
  private final a_2<ApiHandler> apiHandlerProvider;
  private final a_2<AccountModel> accountModelProvider;
  private final a_2<ConfigModel> configModelProvider;
  private final a_2<SessionManager> sessionManagerProvider;
  private final a_2<AnalyticsActions> analyticsActionsProvider;

  public ConfigModule_ProvideConfigActionsFactory(ConfigModule module,
      a_2<ApiHandler> apiHandlerProvider,
      a_2<AccountModel> accountModelProvider,
      a_2<ConfigModel> configModelProvider,
      a_2<SessionManager> sessionManagerProvider,
      a_2<AnalyticsActions> analyticsActionsProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.accountModelProvider = accountModelProvider;
    this.configModelProvider = configModelProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
  }

  @Override
  public ConfigActions get() {
    // Arguments must follow the ConfigActions constructor order: handler, account model, config
    // model, session manager, analytics.
    return provideConfigActions(module, apiHandlerProvider.get(), accountModelProvider.get(), configModelProvider.get(), sessionManagerProvider.get(), analyticsActionsProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static ConfigModule_ProvideConfigActionsFactory create(ConfigModule module,
      a_2<ApiHandler> apiHandlerProvider,
      a_2<AccountModel> accountModelProvider,
      a_2<ConfigModel> configModelProvider,
      a_2<SessionManager> sessionManagerProvider,
      a_2<AnalyticsActions> analyticsActionsProvider) {
    return new ConfigModule_ProvideConfigActionsFactory(module, apiHandlerProvider, accountModelProvider, configModelProvider, sessionManagerProvider, analyticsActionsProvider);
  }

  public static ConfigActions provideConfigActions(ConfigModule module, ApiHandler apiHandler,
      AccountModel accountModel, ConfigModel configModel, SessionManager sessionManager,
      AnalyticsActions analyticsActions) {
    return c_2.e(module.provideConfigActions(apiHandler, accountModel, configModel, sessionManager, analyticsActions));
  }
}
