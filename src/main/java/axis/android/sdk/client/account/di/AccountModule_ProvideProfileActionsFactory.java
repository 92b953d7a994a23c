/*
 * Provider for ProfileActions: each get() resolves five dependencies (API handler, session
 * manager, profile model, account model and auth actions) and passes them to
 * AccountModule.provideProfileActions. That method constructs a new ProfileActions on each call.
 * Dependencies are fetched only inside get(), so creating the factory costs nothing. The static
 * create and helper methods give the same construction path for wiring code.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideProfileActionsFactory
    implements Provider {
  private final AccountModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ProfileModel> profileModelProvider;

  private final Provider<AccountModel> accountModelProvider;

  /**
   * The AuthActions provider may itself build a new AuthActions, and so new API services, each
   * time get() runs here.
   */
  private final Provider<AuthActions> authActionsProvider;

  public AccountModule_ProvideProfileActionsFactory(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AuthActions> authActionsProvider) {
    // Only stores the providers; no dependency is created yet.
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.profileModelProvider = profileModelProvider;
    this.accountModelProvider = accountModelProvider;
    this.authActionsProvider = authActionsProvider;
  }

  @Override
  public ProfileActions get() {
    // The arguments are evaluated left to right, so apiHandlerProvider is asked first and
    // authActionsProvider last. This follows provideProfileActions' parameter order, and because
    // all five types differ, a swap would not compile.
    return provideProfileActions(
        module,
        apiHandlerProvider.get(),
        sessionManagerProvider.get(),
        profileModelProvider.get(),
        accountModelProvider.get(),
        authActionsProvider.get());
  }

  /**
   * Equivalent to the constructor, offered as a static entry point.
   */
  public static AccountModule_ProvideProfileActionsFactory create(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AuthActions> authActionsProvider) {
    return new AccountModule_ProvideProfileActionsFactory(
        module,
        apiHandlerProvider,
        sessionManagerProvider,
        profileModelProvider,
        accountModelProvider,
        authActionsProvider);
  }

  /**
   * Proxies {@link AccountModule#provideProfileActions(ApiHandler, SessionManager, ProfileModel,
   * AccountModel, AuthActions)}.
   */
  public static ProfileActions provideProfileActions(
      AccountModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      ProfileModel profileModel,
      AccountModel accountModel,
      AuthActions authActions) {
    // Throws NullPointerException if the module returns null; the module shown constructs
    // ProfileActions with new, so the result is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileActions(
        apiHandler, sessionManager, profileModel, accountModel, authActions));
  }
}
