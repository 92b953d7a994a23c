/*
 * Orders values by their own compareTo. reversed() returns the shared ReverseOrderComparator
 * object instead of a wrapper.
 */
package diva.ordering

import java.util.Comparator

internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
