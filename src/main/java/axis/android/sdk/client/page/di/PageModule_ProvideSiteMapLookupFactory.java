/*
 * Provides a SiteMapLookup the same way: each get() reads ConfigModel from its Provider and has
 * PageModule.provideSiteMapLookup construct a new lookup from it.
 */
package axis.android.sdk.client.page.di;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.SiteMapLookup;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageModule_ProvideSiteMapLookupFactory
    implements Provider<SiteMapLookup> {
  private final PageModule module;

  private final Provider<ConfigModel> configModelProvider;

  public PageModule_ProvideSiteMapLookupFactory(
      PageModule module, Provider<ConfigModel> configModelProvider) {
    this.module = module;
    this.configModelProvider = configModelProvider;
  }

  @Override
  public SiteMapLookup get() {
    // The ConfigModel provider is queried on every call, not captured once at construction.
    return provideSiteMapLookup(module, configModelProvider.get());
  }

  public static PageModule_ProvideSiteMapLookupFactory create(
      PageModule module, Provider<ConfigModel> configModelProvider) {
    return new PageModule_ProvideSiteMapLookupFactory(module, configModelProvider);
  }

  public static SiteMapLookup provideSiteMapLookup(
      PageModule instance, ConfigModel configModel) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSiteMapLookup(configModel));
  }
}
