/*
 * Registry of decoders grouped into named buckets, each entry linking a data class to a resource
 * class. keys holds bucket names in priority order and entries holds each bucket's entries in
 * registration order; lookups walk both orders, so results come out bucket by bucket. Every public
 * method holds the instance lock.
 */
package axis.registry;

import app.codec.Decoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoderRegistry {
    private final List<String> keys = new ArrayList<>();
    private final Map<String, List<DecoderEntry<?, ?>>> entries = new HashMap<>();

    /**
     * Called under the lock from register; a name not seen before is appended at the lowest
     * priority.
     */
    private synchronized List<DecoderEntry<?, ?>> getOrCreateBucket(String str) {
        List<DecoderEntry<?, ?>> list;
        if (!this.keys.contains(str)) {
            this.keys.add(str);
        }
        list = this.entries.get(str);
        if (list == null) {
            list = new ArrayList<>();
            this.entries.put(str, list);
        }
        return list;
    }

    public synchronized <T, R> void register(String str, Decoder<T, R> decoder, Class<T> cls, Class<R> cls2) {
        getOrCreateBucket(str).add(new DecoderEntry<>(cls, cls2, decoder));
    }

    public synchronized <T, R> List<Decoder<T, R>> getDecoders(Class<T> cls, Class<R> cls2) {
        List<Decoder<T, R>> arrayList;
        arrayList = new ArrayList<>();
        for (String str : this.keys) {
            List<DecoderEntry<?, ?>> list = this.entries.get(str);
            // A bucket can be missing when setBucketPriority named it before anything was
            // registered under it.
            if (list != null) {
                for (DecoderEntry<?, ?> decoderEntry : list) {
                    if (decoderEntry.handles(cls, cls2)) {
                        arrayList.add((Decoder<T, R>) decoderEntry.decoder);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Same walk as getDecoders, but collects each matching resource class once, in first-seen
     * order.
     */
    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> cls, Class<R> cls2) {
        List<Class<R>> arrayList;
        arrayList = new ArrayList<>();
        for (String str : this.keys) {
            List<DecoderEntry<?, ?>> list = this.entries.get(str);
            if (list != null) {
                for (DecoderEntry<?, ?> decoderEntry : list) {
                    if (decoderEntry.handles(cls, cls2) && !arrayList.contains(decoderEntry.resourceClass)) {
                        arrayList.add((Class<R>) decoderEntry.resourceClass);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Listed names go first in the given order, then earlier names not listed keep their old
     * order: keys a, b, c with list c, x become c, x, a, b.
     */
    public synchronized void setBucketPriority(List<String> list) {
        List arrayList = new ArrayList(this.keys);
        this.keys.clear();
        for (String str : list) {
            this.keys.add(str);
        }
        for (String str : (List<String>) arrayList) {
            if (!list.contains(str)) {
                this.keys.add(str);
            }
        }
    }

    private static class DecoderEntry<T, R> {
        private final Class<T> dataClass;
        final Decoder<T, R> decoder;
        final Class<R> resourceClass;

        public DecoderEntry(Class<T> cls, Class<R> cls2, Decoder<T, R> decoder2) {
            this.dataClass = cls;
            this.resourceClass = cls2;
            this.decoder = decoder2;
        }

        /**
         * Matches when the requested data class is the registered one or a subtype and the
         * registered resource class is the requested one or a subtype, so an entry for Object to
         * String serves InputStream to CharSequence.
         */
        public boolean handles(Class<?> cls, Class<?> cls2) {
            return this.dataClass.isAssignableFrom(cls) && cls2.isAssignableFrom(this.resourceClass);
        }
    }
}
