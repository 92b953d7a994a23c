/*
 * Builds a LinearActions on demand by asking four injected providers for its dependencies and
 * passing them to the LinearModule method. The constructor and create() only store the module and
 * providers, so no dependency is resolved until get() runs. The static provideLinearActions step
 * then rejects a null result from the module.
 */
package axis.android.sdk.client.linear.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.linear.LinearActions;
import axis.android.sdk.client.linear.LinearModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LinearModule_ProvideLinearActionsFactory implements Provider {
  private final LinearModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<LinearModel> linearModelProvider;

  public LinearModule_ProvideLinearActionsFactory(LinearModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<LinearModel> linearModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.linearModelProvider = linearModelProvider;
  }

  @Override
  public LinearActions get() {
    // Each call resolves all four providers and yields a new LinearActions, because the module
    // method constructs one every time.
    return provideLinearActions(module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get(), linearModelProvider.get());
  }

  /**
   * A static factory that does the same as the constructor.
   */
  public static LinearModule_ProvideLinearActionsFactory create(LinearModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<LinearModel> linearModelProvider) {
    return new LinearModule_ProvideLinearActionsFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, linearModelProvider);
  }

  public static LinearActions provideLinearActions(LinearModule instance, ApiHandler apiHandler,
      SessionManager sessionManager, AccountModel accountModel, LinearModel linearModel) {
    // Dagger's checkNotNullFromProvides throws NullPointerException if the module returns null;
    // otherwise it passes the instance through unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideLinearActions(apiHandler, sessionManager, accountModel, linearModel));
  }
}
