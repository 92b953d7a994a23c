package axis.android.sdk.client.linear.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.linear.LinearActions;
import axis.android.sdk.client.linear.LinearModel;

import dj.c_2;

import zk.a_2;

/**
 * Builds a LinearActions from four dependencies that are fetched only when get() runs.
 */
public final class LinearModule_ProvideLinearActionsFactory implements a_2 {
  private final LinearModule module;

  private final a_2<ApiHandler> apiHandlerProvider;

  private final a_2<SessionManager> sessionManagerProvider;

  private final a_2<AccountModel> accountModelProvider;

  private final a_2<LinearModel> linearModelProvider;

  public LinearModule_ProvideLinearActionsFactory(LinearModule module,
      a_2<ApiHandler> apiHandlerProvider, a_2<SessionManager> sessionManagerProvider,
      a_2<AccountModel> accountModelProvider, a_2<LinearModel> linearModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.linearModelProvider = linearModelProvider;
  }

  @Override
  public LinearActions get() {
    // Each get() fetches all four dependencies fresh and creates a new LinearActions through the
    // module.
    return provideLinearActions(module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get(), linearModelProvider.get());
  }

  public static LinearModule_ProvideLinearActionsFactory create(LinearModule module,
      a_2<ApiHandler> apiHandlerProvider, a_2<SessionManager> sessionManagerProvider,
      a_2<AccountModel> accountModelProvider, a_2<LinearModel> linearModelProvider) {
    return new LinearModule_ProvideLinearActionsFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, linearModelProvider);
  }

  /**
   * Static entry point, so a LinearActions can be built without creating a factory instance.
   */
  public static LinearActions provideLinearActions(LinearModule instance, ApiHandler apiHandler,
      SessionManager sessionManager, AccountModel accountModel, LinearModel linearModel) {
    return c_2.e(instance.provideLinearActions(apiHandler, sessionManager, accountModel, linearModel));
  }
}
