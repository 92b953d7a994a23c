/*
 * Delegation adapter that mixes SummaryItem rows with SportTitleItem headers. Its two getters
 * recompute the selected GenreItem and SportItem entries from items on every read.
 */
package app.personalization

import app.adapter.DelegationAdapter
import app.personalization2.GenreItem
import app.personalization2.SportItem

class SportAdapter: DelegationAdapter() {

  init {
    addDelegate(SportItemDelegate(this))
    addDelegate(SportTitleItemDelegate())
  }

  val selectedSports: List<GenreItem>
    get() = items.asSequence().filterIsInstance(GenreItem::class.java).toList().filter { genreItem -> genreItem.isSelected }

  val selectedHeaders: List<SportItem>
    get() = items.asSequence().filterIsInstance(SportItem::class.java).toList().filter { sportItem -> sportItem.isSelected }
}
