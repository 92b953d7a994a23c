package axis.android.sdk.client.page.di;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageModel;

import dj.c_2;

import zk.a_2;

/**
 * Fetches the ConfigModel again on every get() and hands it to the module. No result is cached.
 */
public final class PageModule_ProvidePageModelFactory
    implements a_2<PageModel> {
  private final PageModule module;

  private final a_2<ConfigModel> configModelProvider;

  public PageModule_ProvidePageModelFactory(
      PageModule module, a_2<ConfigModel> configModelProvider) {
    this.module = module;
    this.configModelProvider = configModelProvider;
  }

  @Override
  public PageModel get() {
    return providePageModel(module, configModelProvider.get());
  }

  public static PageModule_ProvidePageModelFactory create(
      PageModule module, a_2<ConfigModel> configModelProvider) {
    return new PageModule_ProvidePageModelFactory(module, configModelProvider);
  }

  /**
   * Static form of the provide step, usable without a factory instance.
   */
  public static PageModel providePageModel(
      PageModule instance, ConfigModel configModel) {
    return c_2.e(
        instance.providePageModel(configModel));
  }
}
