/*
 * Supplies ItemActions by resolving six providers, for the API handler, session manager, account
 * model, item model, page model and analytics actions, and passing their values to
 * ContentModule.provideItemAction. The constructor and create only store the providers, and values
 * are fetched when get() runs. The static provideItemAction throws a NullPointerException if the
 * module returns null.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemModel;
import axis.android.sdk.client.page.PageModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The fields hold providers, not values, so one factory can build any number of ItemActions from
 * the current outputs of its providers.
 */
public final class ContentModule_ProvideItemActionFactory implements Provider<ItemActions> {
  private final ContentModule module;
  private final Provider<ApiHandler> apiHandlerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<AccountModel> accountModelProvider;
  private final Provider<ItemModel> itemModelProvider;
  private final Provider<PageModel> pageModelProvider;
  private final Provider<AnalyticsActions> analyticsActionsProvider;

  /**
   * Stores the module and providers as given; no provider is called here.
   */
  public ContentModule_ProvideItemActionFactory(
      ContentModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ItemModel> itemModelProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.itemModelProvider = itemModelProvider;
    this.pageModelProvider = pageModelProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
  }

  /**
   * Resolves the providers left to right in parameter order and calls the module, which creates a
   * new ItemActions on every call.
   */
  @Override
  public ItemActions get() {
    return provideItemAction(module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get(), itemModelProvider.get(), pageModelProvider.get(), analyticsActionsProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same seven arguments in the same order.
   */
  public static ContentModule_ProvideItemActionFactory create(
      ContentModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ItemModel> itemModelProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AnalyticsActions> analyticsActionsProvider) {
    return new ContentModule_ProvideItemActionFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, itemModelProvider, pageModelProvider, analyticsActionsProvider);
  }

  /**
   * Can be called directly with concrete values; the parameter names follow the module method, and
   * a null result from the module becomes a NullPointerException.
   */
  public static ItemActions provideItemAction(
      ContentModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      AccountModel accountSingletonModel,
      ItemModel itemModel,
      PageModel pageSingletonModel,
      AnalyticsActions analyticsActions) {
    return Preconditions.checkNotNull(instance.provideItemAction(apiHandler, sessionManager, accountSingletonModel, itemModel, pageSingletonModel, analyticsActions));
  }
}
