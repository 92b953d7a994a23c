/*
 * Registry mapping resource classes to Encoders under the instance lock; get returns the first
 * entry, in registration order, whose class is the requested class or a supertype, or null if none
 * matches.
 */
package axis.registry;

import app.codec.Encoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
    private final List<ResourceEncoderEntry<?>> entries = new ArrayList<>();

    public synchronized <Z> void register(Class<Z> cls, Encoder<Z> encoder) {
        this.entries.add(new ResourceEncoderEntry<>(cls, encoder));
    }

    public synchronized <Z> Encoder<Z> get(Class<Z> cls) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            ResourceEncoderEntry<?> resourceEncoderEntry = entries.get(i);
            if (resourceEncoderEntry.handles(cls)) {
                return (Encoder<Z>) resourceEncoderEntry.encoder;
            }
        }
        return null;
    }

    private static final class ResourceEncoderEntry<T> {
        private final Class<T> dataClass;
        final Encoder<T> encoder;

        ResourceEncoderEntry(Class<T> cls, Encoder<T> encoder) {
            this.dataClass = cls;
            this.encoder = encoder;
        }

        /**
         * True when cls is dataClass itself or a subclass or implementer of it, so an entry for
         * CharSequence handles String.
         */
        boolean handles(Class<?> cls) {
            return this.dataClass.isAssignableFrom(cls);
        }
    }
}
