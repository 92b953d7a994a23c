package providers

import com.renrovo.divaboadapter.settings.model.AdapterSettings

/**
 * Where the BO adapter gets its settings from.
 */
interface AdapterSettingsProvider {
    fun load(url: String): AdapterSettings
}
