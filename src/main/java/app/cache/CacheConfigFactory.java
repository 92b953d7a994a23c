/*
 * Produces NetworkStatusStore objects from a held CacheModule: get() and the static
 * provideCacheConfig both delegate to the module's createCacheConfig.
 */
package app.cache;

import app.network.NetworkStatusStore;

public final class CacheConfigFactory implements javax.inject.Provider {
  private final CacheModule module;

  public CacheConfigFactory(CacheModule module) {
    this.module = module;
  }

  @Override
  public NetworkStatusStore get() {
    return provideCacheConfig(module);
  }

  public static CacheConfigFactory create(CacheModule module) {
    return new CacheConfigFactory(module);
  }

  public static NetworkStatusStore provideCacheConfig(CacheModule instance) {
    // checkNotNullFromProvides throws if createCacheConfig returns null, so no null store reaches
    // callers.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createCacheConfig());
  }
}
