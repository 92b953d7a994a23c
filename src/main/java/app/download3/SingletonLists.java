/*
 * Wraps one value in a one-element unmodifiable list, so a null value throws NullPointerException.
 */
package app.download3;

import java.util.List;

public final class SingletonLists {

    @SuppressWarnings("unchecked")
    public static <T> List<T> singletonList(final T foo) {
        return ImmutableLists.unmodifiableListOf((T[]) new Object[]{foo});
    }
}
