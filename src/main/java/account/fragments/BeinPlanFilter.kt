/*
 * Predicate that accepts a page entry only when the category flag is true and its template maps to
 * BEIN_A2 or BEIN_ED_2.
 */
package account.fragments

import app.model3.PageEntry
import app.pageentry.RowType

class BeinPlanFilter(private val isBeinCategory: Boolean) : (PageEntry) -> Boolean {
    override fun invoke(input: PageEntry): Boolean {
        val template = RowType.fromString(input.template)
        return (isBeinCategory && (RowType.BEIN_A2 == template || RowType.BEIN_ED_2 == template))
    }
}
