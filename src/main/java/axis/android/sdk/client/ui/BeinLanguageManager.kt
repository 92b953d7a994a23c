package axis.android.sdk.client.ui

import android.content.Context
import app.model3.Language
import java.util.Locale

/**
 * Tells whether this is the app's first start, and picks the language for it from the device's
 * language and the languages that the config offers.
 */
class BeinLanguageManager {

    private var firstStart: Boolean? = null

    /**
     * Decided once for the life of this object (the application's): true when the app has not
     * started before on this device. The start is recorded at once, so the next process start
     * gives false.
     */
    fun isFirstStart(context: Context): Boolean = firstStart ?: run {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val first = !prefs.getBoolean(KEY_STARTED, false)
        prefs.edit().putBoolean(KEY_STARTED, true).apply()
        firstStart = first
        first
    }

    /**
     * The code of the offered language that matches the device's language, else the default
     * language when it is offered, else null.
     */
    fun selectLanguage(deviceLanguage: Locale?, defaultLanguage: String?, availableLanguages: List<Language>): String? {
        val codes = availableLanguages.mapNotNull { it.code }
        return codes.firstOrNull { Locale.forLanguageTag(it).language == deviceLanguage?.language }
            ?: defaultLanguage?.takeIf { it in codes }
    }

    companion object {
        private const val PREFS_NAME = "app_start"
        private const val KEY_STARTED = "started"
    }
}
