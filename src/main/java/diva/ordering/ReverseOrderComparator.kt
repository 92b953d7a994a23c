/*
 * Swaps the operands so larger values sort first. reversed() returns NaturalOrderComparator, so
 * reversing twice restores the original object.
 */
package diva.ordering

import java.util.Comparator

internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
