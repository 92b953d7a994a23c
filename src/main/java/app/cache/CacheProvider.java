/*
 * Supplies a NetworkMonitor: get() first asks the store provider for a NetworkStatusStore, then
 * hands it with the module to provideCache, which calls createCache and throws on a null result.
 */
package app.cache;

import app.network.NetworkMonitor;
import app.network.NetworkStatusStore;

public final class CacheProvider implements javax.inject.Provider {
  private final CacheModule module;

  private final javax.inject.Provider<NetworkStatusStore> configProvider;

  public CacheProvider(CacheModule module, javax.inject.Provider<NetworkStatusStore> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public NetworkMonitor get() {
    // The store provider is queried on every get(), so whether monitors share one store depends on
    // what that provider returns each time.
    return provideCache(module, configProvider.get());
  }

  public static CacheProvider create(CacheModule module,
      javax.inject.Provider<NetworkStatusStore> configProvider) {
    return new CacheProvider(module, configProvider);
  }

  public static NetworkMonitor provideCache(CacheModule instance, NetworkStatusStore cacheConfig) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createCache(cacheConfig));
  }
}
