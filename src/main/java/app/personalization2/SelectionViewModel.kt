package app.personalization2

import androidx.lifecycle.p0_2

/**
 * Both lists start empty and are exposed as mutable, so callers change them in place.
 */
class SelectionViewModel : p0_2() {

    val sports: MutableList<SportItem> = ArrayList<SportItem>()

    val genres: MutableList<GenreItem> = ArrayList<GenreItem>()

}
