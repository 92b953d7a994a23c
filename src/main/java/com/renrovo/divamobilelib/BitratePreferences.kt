/*
 * Carries optional bitrate limits and starting-bitrate choices, each nullable, as a Serializable
 * value.
 */
package com.renrovo.divamobilelib

import java.io.Serializable

data class BitratePreferences(
        var maxBitrateKbps: Int?,
        var minBitrateKbps: Int?,
        var startingBitrateKbps: Int?,
        var useLastBitrateUsedAsStartingBitrate: Boolean?) : Serializable
