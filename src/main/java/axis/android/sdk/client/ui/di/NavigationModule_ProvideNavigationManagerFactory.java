/*
 * Exposes NavigationModule.provideNavigationManager as a Dagger Factory. Each get() reads a
 * PageModel from its provider and asks the module for a manager. The base module builds a new
 * manager on every call, so two calls to get() yield two separate managers.
 */
package axis.android.sdk.client.ui.di;

import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.internal.Preconditions;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NavigationModule_ProvideNavigationManagerFactory
    implements Factory<NavigationManager> {
  private final NavigationModule module;

  private final Provider<PageModel> pageModelProvider;

  public NavigationModule_ProvideNavigationManagerFactory(
      NavigationModule module, Provider<PageModel> pageModelProvider) {
    this.module = module;
    this.pageModelProvider = pageModelProvider;
  }

  @Override
  public NavigationManager get() {
    // The static provideNavigationManager rejects a null result, and that check also covers a
    // subclass that overrides the module method.
    return provideNavigationManager(module, pageModelProvider.get());
  }

  public static NavigationModule_ProvideNavigationManagerFactory create(
      NavigationModule module, Provider<PageModel> pageModelProvider) {
    return new NavigationModule_ProvideNavigationManagerFactory(module, pageModelProvider);
  }

  public static NavigationManager provideNavigationManager(
      NavigationModule instance, PageModel pageModel) {
    // The module's result is checked for null before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigationManager(pageModel));
  }
}
