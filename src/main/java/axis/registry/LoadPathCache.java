/*
 * Thread-safe cache from a data, resource and transcode class triple to a LoadPath. A null path is
 * stored as the EMPTY_PATH sentinel, so get returning null means the triple was never cached,
 * while isEmptyPath tells callers a cached lookup found no path.
 */
package axis.registry;

import androidx.collection.ArrayMap;

import app.load.DecodePath;
import app.load.LoadPath;
import app.pool.ThrowableListPool;
import app.key.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
    /**
     * Sentinel built from Object classes and one decode path with an empty list; isEmptyPath
     * relies on LoadPath.equals to recognise it.
     */
    private static final LoadPath<?, ?, ?> EMPTY_PATH = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new ThrowableListPool<>(), null)), null);
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    private MultiClassKey getKey(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        // Whichever call takes the shared key owns it until get hands it back; a concurrent caller
        // finds null and makes a new one.
        MultiClassKey andSet = this.reusableKey.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey();
        }
        andSet.set(cls, cls2, cls3);
        return andSet;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        LoadPath loadPath;
        MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
        synchronized (this.cache) {
            loadPath = this.cache.get(key);
        }
        this.reusableKey.set(key);
        return loadPath;
    }

    public boolean isEmptyPath(LoadPath<?, ?, ?> loadPath) {
        return EMPTY_PATH.equals(loadPath);
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, LoadPath<?, ?, ?> loadPath) {
        synchronized (this.cache) {
            ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> map = this.cache;
            // Stored keys are always fresh because the reusable key changes on each get.
            MultiClassKey multiClassKey = new MultiClassKey(cls, cls2, cls3);
            if (loadPath == null) {
                loadPath = EMPTY_PATH;
            }
            map.put(multiClassKey, loadPath);
        }
    }
}
