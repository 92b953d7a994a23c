/*
 * Holds the sport and genre items picked so far, kept across configuration changes.
 */
package app.personalization2

import androidx.lifecycle.ViewModel
class SelectionViewModel : ViewModel() {

    val sports: MutableList<SportItem> = ArrayList<SportItem>()

    val genres: MutableList<GenreItem> = ArrayList<GenreItem>()

}
