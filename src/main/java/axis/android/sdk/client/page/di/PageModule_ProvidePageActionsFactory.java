/*
 * Supplies PageActions through the javax.inject Provider interface by pulling each of six
 * dependencies from its own Provider and passing them to PageModule.providePageActions. get()
 * fetches all the dependencies again on every call, and because the module method constructs a new
 * PageActions each time, each call yields a separate instance unless a caller keeps one. The
 * static create method and the static providePageActions let callers build the factory, or invoke
 * the module, without an existing factory instance.
 */
package axis.android.sdk.client.page.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageModule_ProvidePageActionsFactory
    implements Provider<PageActions> {
  /**
   * This holds the module whose package-private providePageActions does the construction; this
   * class is in the same package, so it can call that method.
   */
  private final PageModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<PageModel> pageModelProvider;

  private final Provider<SiteMapLookup> siteMapLookupProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AnalyticsActions> analyticsActionsProvider;

  public PageModule_ProvidePageActionsFactory(
      PageModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<PageModel> pageModelProvider,
      Provider<SiteMapLookup> siteMapLookupProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.pageModelProvider = pageModelProvider;
    this.siteMapLookupProvider = siteMapLookupProvider;
    this.accountModelProvider = accountModelProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
  }

  @Override
  public PageActions get() {
    // Dependencies are requested in the same order as the module method's parameters, so adding a
    // parameter there means adding a matching field, constructor argument and get() call here.
    return providePageActions(
        module,
        apiHandlerProvider.get(),
        pageModelProvider.get(),
        siteMapLookupProvider.get(),
        accountModelProvider.get(),
        sessionManagerProvider.get(),
        analyticsActionsProvider.get());
  }

  public static PageModule_ProvidePageActionsFactory create(
      PageModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<PageModel> pageModelProvider,
      Provider<SiteMapLookup> siteMapLookupProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    return new PageModule_ProvidePageActionsFactory(module, apiHandlerProvider, pageModelProvider, siteMapLookupProvider, accountModelProvider, sessionManagerProvider, analyticsActionsProvider);
  }

  public static PageActions providePageActions(
      PageModule instance,
      ApiHandler apiHandler,
      PageModel pageModel,
      SiteMapLookup siteMapLookup,
      AccountModel accountModel,
      SessionManager sessionManager,
      AnalyticsActions analyticsActions) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null PageActions.
    return Preconditions.checkNotNullFromProvides(
    instance.providePageActions(apiHandler, pageModel, siteMapLookup, accountModel, sessionManager, analyticsActions));
  }
}
