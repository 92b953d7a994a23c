/*
 * Provides a PageModel by reading ConfigModel from its Provider on each get() and passing it to
 * PageModule.providePageModel, which builds a new PageModel per call.
 */
package axis.android.sdk.client.page.di;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageModule_ProvidePageModelFactory
    implements Provider<PageModel> {
  private final PageModule module;

  private final Provider<ConfigModel> configModelProvider;

  public PageModule_ProvidePageModelFactory(
      PageModule module, Provider<ConfigModel> configModelProvider) {
    this.module = module;
    this.configModelProvider = configModelProvider;
  }

  @Override
  public PageModel get() {
    return providePageModel(module, configModelProvider.get());
  }

  public static PageModule_ProvidePageModelFactory create(
      PageModule module, Provider<ConfigModel> configModelProvider) {
    return new PageModule_ProvidePageModelFactory(module, configModelProvider);
  }

  public static PageModel providePageModel(
      PageModule instance, ConfigModel configModel) {
    // A null result from the module raises a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(
        instance.providePageModel(configModel));
  }
}
