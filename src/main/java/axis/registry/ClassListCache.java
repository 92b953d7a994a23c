/*
 * Thread-safe cache from a three-class key to a list of classes; get returns null on a miss.
 */
package axis.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import app.key.MultiClassKey;

public class ClassListCache {
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    public List<Class<?>> get(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        List<Class<?>> list;
        // getAndSet(null) gives this call sole use of the shared key; a concurrent caller finds
        // null and builds its own, and the key is handed back afterwards to spare later
        // allocations.
        MultiClassKey andSet = this.reusableKey.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey(cls, cls2, cls3);
        } else {
            andSet.set(cls, cls2, cls3);
        }
        synchronized (this.cache) {
            list = this.cache.get(andSet);
        }
        this.reusableKey.set(andSet);
        return list;
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, List<Class<?>> list) {
        synchronized (this.cache) {
            // Stored keys are always fresh, since the reusable key is mutated on every get.
            this.cache.put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }
}
