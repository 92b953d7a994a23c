/*
 * Copies an array into a new list, with a NullPointerException at the first null element, and
 * wraps it unmodifiable. Later writes to the array do not reach the list.
 */
package app.download3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableLists {

    public static <T> List<T> unmodifiableListOf(final T[] items) {
        final List<T> list = new ArrayList<>(items.length);
        for (final T item : items) {
            list.add(Objects.requireNonNull(item));
        }
        return Collections.unmodifiableList(list);
    }

}
