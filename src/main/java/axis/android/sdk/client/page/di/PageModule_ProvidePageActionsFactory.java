package axis.android.sdk.client.page.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;

import dj.c_2;

import zk.a_2;

/**
 * Holds the module and one source for each PageActions dependency. Every dependency is fetched
 * again on each get(), in constructor order.
 */
public final class PageModule_ProvidePageActionsFactory
    implements a_2<PageActions> {
  private final PageModule module;

  private final a_2<ApiHandler> apiHandlerProvider;

  private final a_2<PageModel> pageModelProvider;

  private final a_2<SiteMapLookup> siteMapLookupProvider;

  private final a_2<AccountModel> accountModelProvider;

  private final a_2<SessionManager> sessionManagerProvider;

  private final a_2<AnalyticsActions> analyticsActionsProvider;

  public PageModule_ProvidePageActionsFactory(
      PageModule module,
      a_2<ApiHandler> apiHandlerProvider,
      a_2<PageModel> pageModelProvider,
      a_2<SiteMapLookup> siteMapLookupProvider,
      a_2<AccountModel> accountModelProvider,
      a_2<SessionManager> sessionManagerProvider,
      a_2<AnalyticsActions> analyticsActionsProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.pageModelProvider = pageModelProvider;
    this.siteMapLookupProvider = siteMapLookupProvider;
    this.accountModelProvider = accountModelProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
  }

  /**
   * No instance is cached here, so each get() yields whatever the module builds for freshly
   * fetched dependencies.
   */
  @Override
  public PageActions get() {
    return providePageActions(
        module,
        apiHandlerProvider.get(),
        pageModelProvider.get(),
        siteMapLookupProvider.get(),
        accountModelProvider.get(),
        sessionManagerProvider.get(),
        analyticsActionsProvider.get());
  }

  /**
   * Static counterpart of the constructor. It takes the same arguments in the same order.
   */
  public static PageModule_ProvidePageActionsFactory create(
      PageModule module,
      a_2<ApiHandler> apiHandlerProvider,
      a_2<PageModel> pageModelProvider,
      a_2<SiteMapLookup> siteMapLookupProvider,
      a_2<AccountModel> accountModelProvider,
      a_2<SessionManager> sessionManagerProvider,
      a_2<AnalyticsActions> analyticsActionsProvider) {
    return new PageModule_ProvidePageActionsFactory(module, apiHandlerProvider, pageModelProvider, siteMapLookupProvider, accountModelProvider, sessionManagerProvider, analyticsActionsProvider);
  }

  /**
   * Static form of the provide step, so a caller can build PageActions without a factory instance.
   */
  public static PageActions providePageActions(
      PageModule instance,
      ApiHandler apiHandler,
      PageModel pageModel,
      SiteMapLookup siteMapLookup,
      AccountModel accountModel,
      SessionManager sessionManager,
      AnalyticsActions analyticsActions) {
    return c_2.e(
    instance.providePageActions(apiHandler, pageModel, siteMapLookup, accountModel, sessionManager, analyticsActions));
  }
}
