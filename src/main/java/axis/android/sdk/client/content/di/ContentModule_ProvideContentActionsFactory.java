/*
 * Supplies the ContentActions container by resolving thirteen dependency providers and handing the
 * results to ContentModule.provideContentActions, which builds the object and attaches each
 * dependency. The constructor and create only store the providers, and nothing is fetched until
 * get() runs. The static provideContentActions can also be called directly with concrete values,
 * and it rejects a null result from the module with a NullPointerException.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.billing.BillingActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.linear.LinearActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.powermode.LowPowerModel;

import dagger.internal.Preconditions;

import app.network.NetworkStatusStore;

import javax.inject.Provider;

/**
 * Each field keeps the Provider rather than the value, so dependencies are resolved late and one
 * factory can produce many ContentActions.
 */
public final class ContentModule_ProvideContentActionsFactory implements Provider<ContentActions> {
  private final ContentModule module;
  private final Provider<PageActions> pageActionsProvider;
  private final Provider<ConfigActions> configActionsProvider;
  private final Provider<AccountActions> accountActionsProvider;
  private final Provider<ListActions> listActionsProvider;
  private final Provider<ItemActions> itemActionsProvider;
  private final Provider<VideoActions> videoActionsProvider;
  private final Provider<AnalyticsActions> analyticsActionsProvider;
  private final Provider<ProfileActions> profileActionsProvider;
  /**
   * Holds a Provider<ResourceProvider>; its name lacks the Provider suffix the other fields use,
   * but get() is still needed to reach the ResourceProvider.
   */
  private final Provider<ResourceProvider> resourceProvider;
  private final Provider<NetworkStatusStore> connectivityModelProvider;
  private final Provider<LinearActions> linearActionsProvider;
  private final Provider<BillingActions> billingActionsProvider;
  /**
   * Feeds the lowPowerModel argument of provideContentActions, which the module passes on to
   * ContentActions.lowPowerModeModel.
   */
  private final Provider<LowPowerModel> lowPowerModelModelProvider;

  /**
   * Stores the module and every provider as given; no provider is called during construction.
   */
  public ContentModule_ProvideContentActionsFactory(
      ContentModule module,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<ListActions> listActionsProvider,
      Provider<ItemActions> itemActionsProvider,
      Provider<VideoActions> videoActionsProvider,
      Provider<AnalyticsActions> analyticsActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<NetworkStatusStore> connectivityModelProvider,
      Provider<LinearActions> linearActionsProvider,
      Provider<BillingActions> billingActionsProvider,
      Provider<LowPowerModel> lowPowerModelModelProvider) {
    this.module = module;
    this.pageActionsProvider = pageActionsProvider;
    this.configActionsProvider = configActionsProvider;
    this.accountActionsProvider = accountActionsProvider;
    this.listActionsProvider = listActionsProvider;
    this.itemActionsProvider = itemActionsProvider;
    this.videoActionsProvider = videoActionsProvider;
    this.analyticsActionsProvider = analyticsActionsProvider;
    this.profileActionsProvider = profileActionsProvider;
    this.resourceProvider = resourceProvider;
    this.connectivityModelProvider = connectivityModelProvider;
    this.linearActionsProvider = linearActionsProvider;
    this.billingActionsProvider = billingActionsProvider;
    this.lowPowerModelModelProvider = lowPowerModelModelProvider;
  }

  /**
   * Each call resolves all thirteen providers afresh and returns a new ContentActions, because the
   * module method creates one with new every time.
   */
  @Override
  public ContentActions get() {
    // Java evaluates these get() calls left to right, so providers are resolved in parameter
    // order, page actions first and low power model last; if any provider throws, the build stops
    // before the module is called.
    return provideContentActions(module, pageActionsProvider.get(), configActionsProvider.get(), accountActionsProvider.get(), listActionsProvider.get(), itemActionsProvider.get(), videoActionsProvider.get(), analyticsActionsProvider.get(), profileActionsProvider.get(), resourceProvider.get(), connectivityModelProvider.get(), linearActionsProvider.get(), billingActionsProvider.get(), lowPowerModelModelProvider.get());
  }

  /**
   * Static factory method equivalent to the constructor, taking the same fourteen arguments in the
   * same order.
   */
  public static ContentModule_ProvideContentActionsFactory create(
      ContentModule module,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<ListActions> listActionsProvider,
      Provider<ItemActions> itemActionsProvider,
      Provider<VideoActions> videoActionsProvider,
      Provider<AnalyticsActions> analyticsActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<NetworkStatusStore> connectivityModelProvider,
      Provider<LinearActions> linearActionsProvider,
      Provider<BillingActions> billingActionsProvider,
      Provider<LowPowerModel> lowPowerModelModelProvider) {
    return new ContentModule_ProvideContentActionsFactory(module, pageActionsProvider, configActionsProvider, accountActionsProvider, listActionsProvider, itemActionsProvider, videoActionsProvider, analyticsActionsProvider, profileActionsProvider, resourceProvider, connectivityModelProvider, linearActionsProvider, billingActionsProvider, lowPowerModelModelProvider);
  }

  /**
   * Takes values that are already resolved, delegates to the module instance, and throws a
   * NullPointerException rather than returning null if the module produces no ContentActions.
   */
  public static ContentActions provideContentActions(
      ContentModule instance,
      PageActions pageActions,
      ConfigActions configActions,
      AccountActions accountActions,
      ListActions listActions,
      ItemActions itemActions,
      VideoActions videoActions,
      AnalyticsActions analyticsActions,
      ProfileActions profileActions,
      ResourceProvider resourceProvider,
      NetworkStatusStore connectivityModel,
      LinearActions linearActions,
      BillingActions billingActions,
      LowPowerModel lowPowerModel) {
    // The module's method applies every setter before returning, so the checked value already has
    // all ten optional dependencies attached.
    return Preconditions.checkNotNull(instance.provideContentActions(pageActions, configActions, accountActions, listActions, itemActions, videoActions, analyticsActions, profileActions, resourceProvider, connectivityModel, linearActions, billingActions, lowPowerModel));
  }
}
