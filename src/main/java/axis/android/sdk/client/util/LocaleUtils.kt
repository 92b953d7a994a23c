/*
 * Manages the app language and region checks. The chosen language code is kept in a private
 * SharedPreferences file. setLocale reapplies the saved code, and setNewLocale saves a code first
 * and then applies it. Both go through updateConfiguration, which may return a new Context that
 * the caller must use from then on. The environment checks read the region from the application's
 * endpoints, so the application context must be a BeinApplication.
 */
@file:JvmName("LocaleUtils")

package axis.android.sdk.client.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import app.model3.RegionEndpoints.Region
import app.model3.SingleSignOnRequest.Provider
import app.ui2.ViewUtils
import axis.android.sdk.client.app.BeinApplication
import axis.android.sdk.client.config.ConfigModel
import axis.android.sdk.client.content.ContentActions
import java.util.Locale

const val LANGUAGE_FRANCE = "france"
const val LANGUAGE_EN = "en"
const val LANGUAGE_ES = "es"
const val LANGUAGE_US = "us"
const val LANGUAGE_US_ES = "us-es"
const val LANGUAGE_CA = "ca"

private const val PRIVATE_MODE = 0
private const val SESSION_NAME = "massive_axis"

private fun getSharedPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences(SESSION_NAME, PRIVATE_MODE)
}

@Suppress("DEPRECATION")
private fun getLocale(configuration: Configuration): Locale {
    val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.locales.get(0)
    } else {
        configuration.locale
    }
    return locale
}

/**
 * With no saved code, this falls back to the language tag of Locale.US.
 */
private fun getLanguage(context: Context): String {
    val lang = getSharedPreferences(context).getString("language_code", null)
        ?: ViewUtils.getLanguageTag(Locale.US)
    return lang
}

@SuppressLint("ApplySharedPref")
private fun persistLanguage(context: Context, language: String) {
    // commit() writes synchronously, so the code is saved before the new configuration is applied.
    getSharedPreferences(context).edit().putString("language_code", language).commit()
}

fun isMENAEnvironment(context: Context): Boolean = isGivenEnvironment(context, Region.ME)

fun isUSEnvironment(context: Context, contentActions: ContentActions): Boolean =
    isUSEnvironment(context, contentActions.configActions.configModel)

/**
 * US counts only when the region matches and the configured provider is Adobe.
 */
fun isUSEnvironment(context: Context, configModel: ConfigModel): Boolean =
    isGivenEnvironment(context, Region.US) && ContentActionsUtils.isProvider(configModel, Provider.ADOBE)

fun isGivenEnvironment(context: Context, region: Region): Boolean {
    val endpoints = (context.applicationContext as BeinApplication).getEnvEndpoints()
    // Missing endpoints count as a match for any region, so every check returns true before
    // endpoints exist.
    return endpoints == null || endpoints.region == region
}

fun setLocale(context: Context): Context {
    val lang = getLanguage(context)
    return updateConfiguration(context, lang)
}

fun setNewLocale(context: Context, langCode: String): Context {
    persistLanguage(context, langCode)
    return updateConfiguration(context, langCode)
}

private fun updateConfiguration(context: Context, language: String): Context {
    var contextResult = context
    val resources = contextResult.resources
    val configuration = Configuration(resources.configuration)
    // Hyphen split: "en" gives Locale("en"), "fr-CA" gives Locale("fr", "CA"), and any code with
    // three or more parts falls back to Locale.US.
    val langValues = language.split("-")

    val lang = getLocale(configuration).toLanguageTag()
    // If the requested code equals the current locale tag, the original context is returned
    // untouched.
    if (TextUtils.equals(language, lang)) {
        return contextResult
    }
    val locale = when (langValues.size) {
        1 -> Locale(langValues[0])
        2 -> Locale(langValues[0], langValues[1])
        else -> Locale.US
    }
    // This also changes the JVM default locale, which affects Locale-dependent formatting across
    // the process.
    Locale.setDefault(locale)

    configuration.setLocale(locale)
    // On N and above, a new configuration context is returned. Older versions change the shared
    // resources in place and return the same context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        contextResult = context.createConfigurationContext(configuration)
    } else {
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    return contextResult
}
