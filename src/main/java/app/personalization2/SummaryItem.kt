/*
 * Wraps an optional ItemSummary with a mutable selected flag.
 */
package app.personalization2

import app.model3.ItemSummary

open class SummaryItem(val summary: ItemSummary?, selected: Boolean) : PersonalizationBaseItem() {
    var isSelected = selected
}
