package providers

import com.renrovo.divacorelib.models.Dictionary

/**
 * Where the BO adapter gets the player's translations from.
 */
interface DictionaryProvider {
    fun load(url: String): Dictionary
}
