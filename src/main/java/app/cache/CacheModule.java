/*
 * Creates a new NetworkStatusStore on each createCacheConfig call, and on createCache a
 * NetworkMonitor built from the held Application and whatever store is passed in.
 */
package app.cache;

import android.app.Application;

import app.network.NetworkMonitor;
import app.network.NetworkStatusStore;

public class CacheModule {

    private final Application application;

    public CacheModule(Application application) {
        this.application = application;
    }

    NetworkMonitor createCache(NetworkStatusStore cacheConfig) {
        return new NetworkMonitor(application, cacheConfig);
    }

    NetworkStatusStore createCacheConfig() {
        return new NetworkStatusStore();
    }

}
