package providers

import com.google.gson.Gson
import com.renrovo.divacorelib.models.Dictionary
import java.net.URL

/**
 * Reads the dictionary JSON from its url (a blocking read).
 */
class DefaultDictionaryProvider : DictionaryProvider {
    override fun load(url: String): Dictionary = Gson().fromJson(URL(url).readText(), Dictionary::class.java)
}
