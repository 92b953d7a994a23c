/*
 * Ordering helpers that handle nulls and reuse the shared comparator objects.
 */
package diva.ordering

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    // Null sorts first: compareNullable(null, 3) is -1, compareNullable(3, null) is 1, and two
    // nulls give 0 through ===.
    return when {
        a === b -> 0
        a == null -> -1
        b == null -> 1
        else -> (a as Comparable<Any>).compareTo(b)
    }
}

/**
 * Hands out the single NaturalOrderComparator object, cast to the caller's type.
 */
fun <T: Comparable<T>> naturalOrder(): Comparator<T> {
    return NaturalOrderComparator as Comparator<T>
}
