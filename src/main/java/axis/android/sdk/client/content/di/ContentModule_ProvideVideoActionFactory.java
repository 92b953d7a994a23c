/*
 * Supplies VideoActions by resolving five providers, for the API handler, session manager, account
 * model, page model and analytics actions, and passing their values to
 * ContentModule.provideVideoAction. Unlike the item and list factories, it has no model provider.
 * The constructor and create only store the providers, and the static provideVideoAction throws a
 * NullPointerException if the module returns null.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.page.PageModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The fields hold providers, not values, so one factory can build any number of VideoActions from
 * the current outputs of its providers.
 */
public final class ContentModule_ProvideVideoActionFactory implements Provider<VideoActions> {
  private final ContentModule module;
  private final Provider<ApiHandler> apiHandlerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<AccountModel> accountModelProvider;
  private final Provider<PageModel> pageModelProvider;
  private final Provider<AnalyticsActions> analyticsActionsProvider;

  public ContentModule_ProvideVideoActionFactory(
      ContentModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.pageModelProvider = pageModelProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
  }

  /**
   * Resolves the five providers left to right in parameter order and calls the module, which
   * creates a new VideoActions on every call.
   */
  @Override
  public VideoActions get() {
    return provideVideoAction(module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get(), pageModelProvider.get(), analyticsActionsProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same six arguments in the same order.
   */
  public static ContentModule_ProvideVideoActionFactory create(
      ContentModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    return new ContentModule_ProvideVideoActionFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, pageModelProvider, analyticsActionsProvider);
  }

  /**
   * Can be called directly with concrete values; the parameter names follow the module method, and
   * a null result from the module becomes a NullPointerException.
   */
  public static VideoActions provideVideoAction(
      ContentModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      AccountModel accountSingletonModel,
      PageModel pageSingletonModel,
      AnalyticsActions analyticsActions) {
    return Preconditions.checkNotNull(instance.provideVideoAction(apiHandler, sessionManager, accountSingletonModel, pageSingletonModel, analyticsActions));
  }
}
