/*
 * Provider for AuthActions: get() resolves the ApiHandler and SessionManager and has the module
 * build a new AuthActions. That constructor creates both API services right away, so each get()
 * builds services again.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.base.network.ApiHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAuthActionsFactory implements Provider {
  private final AccountModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AccountModule_ProvideAuthActionsFactory(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  /**
   * Asks apiHandlerProvider before sessionManagerProvider, in the parameter order of
   * provideAuthActions.
   */
  @Override
  public AuthActions get() {
    return provideAuthActions(module, apiHandlerProvider.get(), sessionManagerProvider.get());
  }

  public static AccountModule_ProvideAuthActionsFactory create(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AccountModule_ProvideAuthActionsFactory(
        module, apiHandlerProvider, sessionManagerProvider);
  }

  /** Proxies {@link AccountModule#provideAuthActions(ApiHandler, SessionManager)}. */
  public static AuthActions provideAuthActions(
      AccountModule instance, ApiHandler apiHandler, SessionManager sessionManager) {
    // Guards the module's result against null with a NullPointerException; the module's new
    // expression never yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthActions(apiHandler, sessionManager));
  }
}
