/*
 * Holds the adapter's settings; configuration, settings, translations and video data are required,
 * while entitlement and analytics parts may be null.
 */
package com.renrovo.divaboadapter.settings.model

import com.renrovo.divacorelib.models.Setting

data class AdapterSettings(
    val configuration: Configuration,
    val entitlementCheck: EntitlementCheck?,
    val entitlementCheckEncoded: String?,
    val entitlementCheckSignature: String?,
    val mediaAnalytics: MediaAnalytics?,
    val settings: Setting,
    val translations: Translations,
    val videoData: VideoData
)
