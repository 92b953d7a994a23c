/*
 * Holds optional settings in one Kotlin data class, with a default for every property, so callers
 * set only what they need through named arguments or copy(). The settings cover error text,
 * deep-link target, track and bitrate preferences, ad tag parameters, listeners and analytics
 * callbacks.
 */
package com.renrovo.divaboadapter

import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.BitratePreferences
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import kotlin.Function1 as Callback

/**
 * Every property except playerSizes is a var and can be changed after construction. The two
 * analytics generators use the Callback alias for Function1: each takes a VideoMetadataClean and
 * returns either a String map or an ArrayList of String, and both may be null.
 */
data class DivaExtraParams(
     var networkError: String = "Network error",

     var params: HashMap<String, String>? = null,

     var deepLinkType: DeepLinkType = DeepLinkType.relative,

     var deepLinkValue: String? = null,

     var preferredAudioTrackName: String = "",

     var preferredCCTrackName: String = "",

     var bitratePreferences: BitratePreferences? = null,

     var hdrMode: Boolean = true,

     var daiImaAdTagParameters: Map<String, String> = emptyMap(),

     var highlightsMode: ClipDurationFilter = ClipDurationFilter.NONE,

     var divaListener: DivaEventListener? = null,

     val playerSizes: PlayerScreenMode = PlayerScreenMode.FULLSCREEN,

     var analyticsCustomTagGenerator: Callback<VideoMetadataClean, Map<String, String>>? = null,

     var analyticsCustomContentDimensionGenerator: Callback<VideoMetadataClean, ArrayList<String>>? = null
)
