package providers

import com.google.gson.Gson
import com.renrovo.divaboadapter.settings.model.AdapterSettings
import java.net.URL

/**
 * Reads the adapter settings JSON from its url (a blocking read).
 */
class DefaultAdapterSettingsProvider : AdapterSettingsProvider {
    override fun load(url: String): AdapterSettings = Gson().fromJson(URL(url).readText(), AdapterSettings::class.java)
}
