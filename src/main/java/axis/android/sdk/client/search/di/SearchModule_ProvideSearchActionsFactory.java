package axis.android.sdk.client.search.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.search.SearchActions;

import checks.ProvisionChecks;

import provision.InstanceProvider;

/**
 * Provider that resolves its three dependencies on each get() and passes them to the module.
 */
public final class SearchModule_ProvideSearchActionsFactory implements InstanceProvider<SearchActions> {
  private final SearchModule module;

  private final InstanceProvider<ApiHandler> apiHandlerProvider;

  private final InstanceProvider<SessionManager> sessionManagerProvider;

  private final InstanceProvider<AccountModel> accountModelProvider;

  public SearchModule_ProvideSearchActionsFactory(
      SearchModule module,
      InstanceProvider<ApiHandler> apiHandlerProvider,
      InstanceProvider<SessionManager> sessionManagerProvider,
      InstanceProvider<AccountModel> accountModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
  }

  @Override
  public SearchActions get() {
    // Dependencies are fetched from their providers on every get(), so each call yields a fresh
    // SearchActions.
    return provideSearchActions(
        module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get());
  }

  public static SearchModule_ProvideSearchActionsFactory create(
      SearchModule module,
      InstanceProvider<ApiHandler> apiHandlerProvider,
      InstanceProvider<SessionManager> sessionManagerProvider,
      InstanceProvider<AccountModel> accountModelProvider) {
    return new SearchModule_ProvideSearchActionsFactory(
        module, apiHandlerProvider, sessionManagerProvider, accountModelProvider);
  }

  /**
   * Static path for callers that already hold the module and its dependencies. The module's result
   * is passed through ProvisionChecks.requireProvided before it is returned.
   */
  public static SearchActions provideSearchActions(
      SearchModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      AccountModel accountModel) {
    return ProvisionChecks.requireProvided(
        instance.provideSearchActions(apiHandler, sessionManager, accountModel));
  }
}
