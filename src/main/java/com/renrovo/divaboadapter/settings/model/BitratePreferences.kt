/*
 * Holds maximum, minimum and starting bitrate values and a useLast flag.
 */
package com.renrovo.divaboadapter.settings.model

data class BitratePreferences(
    val max: Int,
    val min: Int,
    val starting: Int,
    val useLast: Boolean
)
