/*
 * Groups everything needed to play one video into a single mutable value: only the context, video
 * id, setting and dictionary must be supplied, and every other field has a default.
 */
package app.chapters

import android.content.Context
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.entitlement.EntitlementObservable
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divamobilelib.BitratePreferences
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import app.analytics.AnalyticsListener
import metadata.VideoMetadataSource

data class DivaConfiguration @JvmOverloads constructor(
    var context: Context,
    var videoId: String,
    var videoMetadataProvider: VideoMetadataSource? = null,
    var entitlementProvider: EntitlementObservable? = null,
    var setting: SettingClean,
    var dictionary: DictionaryClean,
    var networkError: String = "Network error",
    var params: HashMap<String, String>? = null,
    var deepLinkType: DeepLinkType = DeepLinkType.relative,
    var deepLinkValue: String? = null,
    var preferredAudioTrackName: String = "",
    var preferredCCTrackName: String = "",
    var bitratePreferences: BitratePreferences? = null,
    var hdrMode: Boolean = false,
    var daiImaAdTagParameters: Map<String, String> = emptyMap(),
    var highlightsMode: ClipDurationFilter = ClipDurationFilter.NONE,
    var divaListener: DivaEventListener? = null,
    var customMediaAnalyticsCallback: AnalyticsListener? = null,
    var linkedVideoId: String = "",
    var linkedVideoTitle: String = "",
    var modalOpened: Boolean = false
)
