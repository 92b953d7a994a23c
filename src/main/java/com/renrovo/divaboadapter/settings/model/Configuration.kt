/*
 * Holds bitrate preferences, the ad-block flag, highlight mode and preferred audio track name.
 */
package com.renrovo.divaboadapter.settings.model

data class Configuration(
    val bitratePreferences: BitratePreferences,
    val detectAdBlock: Boolean,
    val highlightMode: String,
    val preferredAudioTrackName: String,
)
