/*
 * Registry mapping data classes to LocaleStore encoders, with every access holding the instance
 * lock.
 */
package axis.registry;

import java.util.ArrayList;
import java.util.List;

import app.codec.LocaleStore;

public class DataEncoderRegistry {
    private final List<DataEncoderEntry<?>> entries = new ArrayList<>();

    public synchronized <T> void register(Class<T> dataClass, LocaleStore<T> encoder) {
        this.entries.add(new DataEncoderEntry<>(dataClass, encoder));
    }

    /**
     * Returns the first registered encoder whose class is the requested class or a supertype, else
     * null; after registering Object then String, get(String.class) yields the Object one.
     */
    public synchronized <T> LocaleStore<T> get(Class<T> cls) {
        for (DataEncoderEntry<?> next : this.entries) {
            if (next.handles(cls)) {
                return (LocaleStore<T>) next.encoder;
            }
        }
        return null;
    }

    private static final class DataEncoderEntry<T> {
        private final Class<T> dataClass;
        final LocaleStore<T> encoder;

        DataEncoderEntry(Class<T> cls, LocaleStore<T> encoder) {
            this.dataClass = cls;
            this.encoder = encoder;
        }

        boolean handles(Class<?> cls) {
            return this.dataClass.isAssignableFrom(cls);
        }
    }
}
