package axis.android.sdk.client.page.di;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.SiteMapLookup;

import dj.c_2;

import zk.a_2;

/**
 * Fetches the ConfigModel again on every get() and hands it to the module. No result is cached.
 */
public final class PageModule_ProvideSiteMapLookupFactory
    implements a_2<SiteMapLookup> {
  private final PageModule module;

  private final a_2<ConfigModel> configModelProvider;

  public PageModule_ProvideSiteMapLookupFactory(
      PageModule module, a_2<ConfigModel> configModelProvider) {
    this.module = module;
    this.configModelProvider = configModelProvider;
  }

  @Override
  public SiteMapLookup get() {
    return provideSiteMapLookup(module, configModelProvider.get());
  }

  public static PageModule_ProvideSiteMapLookupFactory create(
      PageModule module, a_2<ConfigModel> configModelProvider) {
    return new PageModule_ProvideSiteMapLookupFactory(module, configModelProvider);
  }

  /**
   * Static form of the provide step, usable without a factory instance.
   */
  public static SiteMapLookup provideSiteMapLookup(
      PageModule instance, ConfigModel configModel) {
    return c_2.e(
        instance.provideSiteMapLookup(configModel));
  }
}
