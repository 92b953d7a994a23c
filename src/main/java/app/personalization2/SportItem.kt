/*
 * Sport entry whose summary is always present, along with its selected state.
 */
package app.personalization2

import app.model3.ItemSummary

class SportItem(sportSummary: ItemSummary, selected: Boolean) : SummaryItem(sportSummary, selected)
