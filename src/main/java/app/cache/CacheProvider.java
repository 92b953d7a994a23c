package app.cache;

import app.network.NetworkMonitor;
import app.network.NetworkStatusStore;

/**
 * Each get() fetches the store from configProvider and builds a new NetworkMonitor from it.
 */
public final class CacheProvider implements zk.a_2 {
  private final CacheModule module;

  private final zk.a_2<NetworkStatusStore> configProvider;

  public CacheProvider(CacheModule module, zk.a_2<NetworkStatusStore> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public NetworkMonitor get() {
    return provideCache(module, configProvider.get());
  }

  public static CacheProvider create(CacheModule module,
      zk.a_2<NetworkStatusStore> configProvider) {
    return new CacheProvider(module, configProvider);
  }

  /**
   * Static form for callers that already hold the module and the store.
   */
  public static NetworkMonitor provideCache(CacheModule instance, NetworkStatusStore cacheConfig) {
    return dj.c_2.e(instance.createCache(cacheConfig));
  }
}
