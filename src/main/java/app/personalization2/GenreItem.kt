/*
 * Summary item with no ItemSummary, always created unselected.
 */
package app.personalization2

class GenreItem protected constructor() : SummaryItem(null, false)
