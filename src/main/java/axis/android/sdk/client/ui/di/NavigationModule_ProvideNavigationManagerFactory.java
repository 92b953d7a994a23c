package axis.android.sdk.client.ui.di;

import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.ui.NavigationManager;

import checks.ProvisionChecks;

import provision.InstanceProvider;

/**
 * PageModel is resolved from its provider on every get().
 */
public final class NavigationModule_ProvideNavigationManagerFactory
    implements InstanceProvider<NavigationManager> {
  private final NavigationModule module;

  private final InstanceProvider<PageModel> pageModelProvider;

  public NavigationModule_ProvideNavigationManagerFactory(
      NavigationModule module, InstanceProvider<PageModel> pageModelProvider) {
    this.module = module;
    this.pageModelProvider = pageModelProvider;
  }

  @Override
  public NavigationManager get() {
    // No caching here, so each get() yields a new NavigationManager.
    return provideNavigationManager(module, pageModelProvider.get());
  }

  public static NavigationModule_ProvideNavigationManagerFactory create(
      NavigationModule module, InstanceProvider<PageModel> pageModelProvider) {
    return new NavigationModule_ProvideNavigationManagerFactory(module, pageModelProvider);
  }

  public static NavigationManager provideNavigationManager(
      NavigationModule instance, PageModel pageModel) {
    // The module's result goes through requireProvided before it is returned.
    return ProvisionChecks.requireProvided(instance.provideNavigationManager(pageModel));
  }
}
