/*
 * Supplies SearchActions through the javax.inject Provider interface. It keeps the module and one
 * provider for each dependency, and each get() pulls values from those providers and hands them to
 * the module's provide method. The static create and provideSearchActions methods let callers
 * build the factory or call the module without an existing factory instance.
 */
package axis.android.sdk.client.search.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.search.SearchActions;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchActionsFactory implements Provider<SearchActions> {
  private final SearchModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AccountModel> accountModelProvider;

  public SearchModule_ProvideSearchActionsFactory(
      SearchModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
  }

  @Override
  public SearchActions get() {
    // Dependencies are fetched in constructor-argument order on every call, so any sharing of
    // instances comes from the supplied providers rather than from this factory.
    return provideSearchActions(
        module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get());
  }

  public static SearchModule_ProvideSearchActionsFactory create(
      SearchModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider) {
    return new SearchModule_ProvideSearchActionsFactory(
        module, apiHandlerProvider, sessionManagerProvider, accountModelProvider);
  }

  /**
   * Static path for callers that already hold the module and its dependencies. The module's result
   * is passed through Preconditions.requireProvided before it is returned.
   */
  public static SearchActions provideSearchActions(
      SearchModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      AccountModel accountModel) {
    // checkNotNullFromProvides throws if the module returns null, and otherwise returns the same
    // instance.
    return Preconditions.checkNotNullFromProvides(
        instance.provideSearchActions(apiHandler, sessionManager, accountModel));
  }
}
