/*
 * Supplies AccountActions through a javax.inject Provider. Each get() pulls all eight dependencies
 * from their own providers and passes them to AccountModule.provideAccountActions. The module
 * builds the object with new, so every get() returns a fresh AccountActions, while the
 * dependencies are whatever their providers return. The static create method mirrors the
 * constructor. The static helper lets callers reach the module method directly with the
 * null-result check applied.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.BeinEntitlementsService;
import axis.android.sdk.client.account.EntitlementsService;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.base.network.ApiHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountActionsFactory implements Provider {
  private final AccountModule module;

  /**
   * Each dependency is held as a Provider and not resolved until get() runs, so building this
   * factory triggers no construction.
   */
  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<AuthActions> authActionsProvider;

  private final Provider<ProfileActions> profileActionsProvider;

  private final Provider<ResumePointService> resumePointServiceProvider;

  private final Provider<EntitlementsService> entitlementsServiceProvider;

  private final Provider<BeinEntitlementsService> beinEntitlementsServiceProvider;

  public AccountModule_ProvideAccountActionsFactory(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ResumePointService> resumePointServiceProvider,
      Provider<EntitlementsService> entitlementsServiceProvider,
      Provider<BeinEntitlementsService> beinEntitlementsServiceProvider) {
    // Only stores references; no provider is called here.
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.authActionsProvider = authActionsProvider;
    this.profileActionsProvider = profileActionsProvider;
    this.resumePointServiceProvider = resumePointServiceProvider;
    this.entitlementsServiceProvider = entitlementsServiceProvider;
    this.beinEntitlementsServiceProvider = beinEntitlementsServiceProvider;
  }

  /**
   * The class implements the raw Provider type, so this get() declares the narrower return type
   * AccountActions.
   */
  @Override
  public AccountActions get() {
    // Java evaluates the arguments left to right, so apiHandlerProvider is asked first and
    // beinEntitlementsServiceProvider last. Their order must match the module method's parameters,
    // and because every type differs, a mismatch fails to compile.
    return provideAccountActions(
        module,
        apiHandlerProvider.get(),
        sessionManagerProvider.get(),
        accountModelProvider.get(),
        authActionsProvider.get(),
        profileActionsProvider.get(),
        resumePointServiceProvider.get(),
        entitlementsServiceProvider.get(),
        beinEntitlementsServiceProvider.get());
  }

  /**
   * Same as calling the constructor; it is offered as a static factory for wiring code.
   */
  public static AccountModule_ProvideAccountActionsFactory create(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ResumePointService> resumePointServiceProvider,
      Provider<EntitlementsService> entitlementsServiceProvider,
      Provider<BeinEntitlementsService> beinEntitlementsServiceProvider) {
    return new AccountModule_ProvideAccountActionsFactory(
        module,
        apiHandlerProvider,
        sessionManagerProvider,
        accountModelProvider,
        authActionsProvider,
        profileActionsProvider,
        resumePointServiceProvider,
        entitlementsServiceProvider,
        beinEntitlementsServiceProvider);
  }

  /** Proxies {@link AccountModule#provideAccountActions(ApiHandler, SessionManager, AccountModel, AuthActions, ProfileActions, ResumePointService, EntitlementsService, BeinEntitlementsService)}. */
  public static AccountActions provideAccountActions(
      AccountModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      AccountModel accountModel,
      AuthActions authActions,
      ProfileActions profileActions,
      ResumePointService resumePointService,
      EntitlementsService entitlementsService,
      BeinEntitlementsService beinEntitlementsService) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null. The module
    // shown uses new, so the check always passes.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountActions(
        apiHandler,
        sessionManager,
        accountModel,
        authActions,
        profileActions,
        resumePointService,
        entitlementsService,
        beinEntitlementsService));
  }
}
