/*
 * Supplies BillingActions on demand: each time get() is called, it pulls an ApiHandler,
 * SessionManager and AnalyticsActions from their providers and passes them to
 * ContentModule.provideBillingAction. The static provideBillingAction makes the actual call and
 * throws a NullPointerException if the module returns null.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.content.billing.BillingActions;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentModule_ProvideBillingActionFactory implements Provider<BillingActions> {
  private final ContentModule module;
  private final Provider<ApiHandler> apiHandlerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<AnalyticsActions> analyticsActionsProvider;

  public ContentModule_ProvideBillingActionFactory(
      ContentModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
  }

  /**
   * Dependencies are fetched here rather than in the constructor, so each get() uses whatever the
   * three providers return at that moment and yields a new BillingActions.
   */
  @Override
  public BillingActions get() {
    return provideBillingAction(module, apiHandlerProvider.get(), sessionManagerProvider.get(), analyticsActionsProvider.get());
  }

  public static ContentModule_ProvideBillingActionFactory create(
      ContentModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    return new ContentModule_ProvideBillingActionFactory(module, apiHandlerProvider, sessionManagerProvider, analyticsActionsProvider);
  }

  /**
   * Being static, this lets callers invoke the module method with ready-made arguments without
   * building a factory; Preconditions.checkNotNull turns a null result into an immediate
   * NullPointerException.
   */
  public static BillingActions provideBillingAction(
      ContentModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      AnalyticsActions analyticsActions) {
    return Preconditions.checkNotNull(instance.provideBillingAction(apiHandler, sessionManager, analyticsActions));
  }
}
