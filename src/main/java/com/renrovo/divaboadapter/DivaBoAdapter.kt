/*
 * Loads adapter settings and a cleaned dictionary through replaceable providers and records the
 * current video id. Dictionary URLs go through stringResolver before loading, while settings URLs
 * are used as given.
 */
package com.renrovo.divaboadapter

import com.renrovo.divaboadapter.settings.model.AdapterSettings
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.utils.StringResolver
import providers.AdapterSettingsProvider
import providers.DefaultAdapterSettingsProvider
import providers.DefaultDictionaryProvider
import providers.DictionaryProvider
import app.clean.cleanDictionary
import java.util.Date

open class DivaBoAdapter {
    companion object {
        /**
         * Lives in the companion object, so one value is shared by every adapter instance.
         */
        var isEnabled = false
        const val TAG = "DivaBoAdapter"
    }

    /**
     * Must be assigned before fetchDictionary runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stringResolver: StringResolver
    var settingsProvider: AdapterSettingsProvider = DefaultAdapterSettingsProvider()
    var dataProvider: DictionaryProvider = DefaultDictionaryProvider()
    var currentVideoId: String? = null

    /**
     * The loaded result is passed to cleanDictionary before it is returned.
     */
    fun fetchDictionary(url: String): DictionaryClean? {
        return dataProvider
            .load(stringResolver.resolve(url))
            .cleanDictionary()
    }

    fun fetchSettings(url: String): AdapterSettings {
        return settingsProvider.load(url)
    }

    /**
     * Records [videoId] as the current video; subclasses forward the switch to the player.
     */
    open fun videoSwitch(
        videoId: String,
        date: Date? = null,
        offset: Long? = null,
        autoPlay: Boolean? = true,
        restart: Boolean = false
    ) {
        currentVideoId = videoId
    }

}
