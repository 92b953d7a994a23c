/*
 * Runs two startup checks. The first compares the configured force-upgrade custom field with the
 * fixed version "4.2.1". The second runs only on first start and picks a language from the device
 * locale, the configured default and the configured language list, falling back to the saved code.
 * It then saves that code and raises the language-being-updated flag. If a language switch was
 * already flagged, it only clears that flag and picks nothing.
 */
package app.startup2

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import app.dialog.CommonUtils
import app.download3.DownloadActions
import app.model3.Language
import app.network.NetworkStatusStore
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.BeinLanguageManager
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.log.LogManager
import language.LanguageManager
import java.util.Locale

class StartupViewModel(connectivityModel: NetworkStatusStore,
                       private val contentActions: ContentActions,
                       private var languageHelper: LanguageManager,
                       private var languageManager: BeinLanguageManager,
                       downloadActions: DownloadActions
) :
    StartupPresenter(connectivityModel, contentActions, downloadActions) {

    companion object {
        private const val TAG = "BeinStartupViewModel"
    }

    /**
     * Stays false when there is no general config or no FORCE_UPGRADE custom property. Otherwise
     * CommonUtils compares the field's value with "4.2.1".
     */
    fun isForceUpgradeRequired(): Boolean {
        var required = false
        contentActions.configActions.configModel.general?.let {
            with(ListUtils.getCustomProperties(it.customFields)) {
                if (this.containsKey(PropertyKey.FORCE_UPGRADE)) {
                    required = CommonUtils.isForceUpdateRequired(
                        CommonUtils.getCustomField(it.customFields, PropertyKey.FORCE_UPGRADE.propertyKey),
                        "4.2.1")
                }
            }
        }
        return required
    }

    /**
     * Returns true only when a language was chosen and saved. It returns false when this is not
     * the first start, or when a switch flag was found and cleared.
     */
    fun setLanguageIfFirstStart(context: Context): Boolean {
        if (languageManager.isFirstStart(context)) {

            // Two cases:
            // a language switch is in progress - clear the flag without updating the language
            // otherwise - pick the language from the device locale and the configured defaults
            if (configActions.configModel.isLanguageBeingSwitched) {
                configActions.configModel.isLanguageBeingSwitched = false

            } else {
                // Uses the first locale of the system configuration rather than the app's. It
                // falls back to Locale.getDefault() when the list has no first entry.
                var deviceLanguage =ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
                if (deviceLanguage == null)
                    deviceLanguage = Locale.getDefault()
                LogManager.getDefaultLogger().debug(TAG, "setLanguage() called, deviceLanguage is $deviceLanguage")

                val defaultLanguage = configActions.configModel.appConfig?.regional?.ui?.defaultLanguage
                LogManager.getDefaultLogger().debug(TAG, "setLanguage() called, defaultLanguage is $defaultLanguage")

                val availableLanguages: List<Language> = configActions.configModel.languages ?: emptyList()

                var newLanguage = languageManager.selectLanguage(deviceLanguage, defaultLanguage, availableLanguages)

                // When selectLanguage finds no match, the saved code is kept, so the save below
                // rewrites the same value.
                if (newLanguage == null)
                    newLanguage = languageHelper.getLanguageCode()
                LogManager.getDefaultLogger().debug(TAG, "setLanguage() called, newLanguage is $newLanguage")

                // This value is only logged. It is read before saveLanguageCode, so it shows the
                // code being replaced.
                val lastLanguage = languageHelper.getLanguageCode()
                LogManager.getDefaultLogger().debug(TAG, "setLanguage() called, last language is $lastLanguage")

                languageHelper.saveLanguageCode(newLanguage)
                configActions.setupLanguageBeingUpdatedFlag(true)
                return true
            }
        }
        return false
    }
}
