/*
 * Supplies default instances of the clean model types and extension helpers over them. Defaults
 * declared with get() run their initialiser on every read, while invalidSource is created once and
 * copyInvalidSource hands out copies of it. The helpers answer playback questions from the models:
 * whether stereo or the preferred source changed, which ad type an asset maps to, dictionary text
 * for a code, and trim, program-time and duration limits as Long values floored or capped.
 * durationLimit depends on toAdType, so only on-demand assets get a finite limit.
 */
package app.clean

import com.renrovo.divacorelib.models.AlertsClean
import com.renrovo.divacorelib.models.AssetState
import com.renrovo.divacorelib.models.AudioSelectionMethod
import com.renrovo.divacorelib.models.AudioTrackClean
import com.renrovo.divacorelib.models.BehaviourClean
import com.renrovo.divacorelib.models.CapabilitiesClean
import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod
import com.renrovo.divacorelib.models.ColoursClean
import com.renrovo.divacorelib.models.CustomActionClean
import com.renrovo.divacorelib.models.CustomDataPanelClean
import com.renrovo.divacorelib.models.CustomPlayByPlayClean
import com.renrovo.divacorelib.models.DaiType
import com.renrovo.divacorelib.models.DefaultTemplate
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.DvrType
import com.renrovo.divacorelib.models.EcommerceClean
import com.renrovo.divacorelib.models.GeneralClean
import com.renrovo.divacorelib.models.HdrType
import com.renrovo.divacorelib.models.HighlightsClean
import com.renrovo.divacorelib.models.MelmeTixClean
import com.renrovo.divacorelib.models.MediaTrackingClean
import com.renrovo.divacorelib.models.MulticamClean
import com.renrovo.divacorelib.models.MulticamSettingClean
import com.renrovo.divacorelib.models.PushEngineClean
import com.renrovo.divacorelib.models.RecommendationClean
import com.renrovo.divacorelib.models.RokuBifProvisionClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.models.SocialSharingClean
import com.renrovo.divacorelib.models.SpoilerMode
import com.renrovo.divacorelib.models.StartMode
import com.renrovo.divacorelib.models.StereoMode
import com.renrovo.divacorelib.models.SyncDataPanelsClean
import com.renrovo.divacorelib.models.TimelineMode
import com.renrovo.divacorelib.models.VideoCastClean
import com.renrovo.divacorelib.models.VideoListBehaviour
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.models.VideoListTemplate
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divacorelib.models.VideoSourceDrmClean
import com.renrovo.divacorelib.models.VideoSourceDrmHeaderClean
import com.renrovo.divacorelib.models.VideoSourceDrmType
import com.renrovo.divacorelib.utils.DateParser
import java.math.BigDecimal
import java.util.Date
import kotlin.math.max
import kotlin.math.roundToLong

/**
 * Arguments are positional, so their order must follow the GeneralClean constructor; culture goes
 * in fourth. The durations read as milliseconds: 2*60*60*1000 = 7,200,000 (two hours), 15*60*1000
 * = 900,000, 15*1000 = 15,000 and 2*60*1000 = 120,000.
 */
internal fun defaultGeneral(culture: String): GeneralClean = GeneralClean(
        AudioSelectionMethod.title, "", ClosedCaptionSelectionMethod.title, culture, BigDecimal.valueOf(2 * 60 * 60 * 1000), BigDecimal.valueOf(15 * 60 * 1000),
        true, true, true, false, true, true, true, false,
        BigDecimal.valueOf(15 * 1000), BigDecimal.valueOf(640), false, true, false,
        BigDecimal.ZERO, true, BigDecimal.valueOf(2 * 60 * 1000), "")

internal val defaultDictionary: Map<String, String> get() = emptyMap()

internal val defaultEcommerce: EcommerceClean get() = EcommerceClean("", "", DefaultTemplate.sideBySide, "shop", "", BigDecimal.ZERO, true)

internal val defaultAlerts: AlertsClean get() = AlertsClean("", BigDecimal.valueOf(60000), BigDecimal.ZERO, BigDecimal.valueOf(5000))

internal val defaultBehaviour get() = BehaviourClean(SpoilerMode.notSpoiled, BigDecimal.valueOf(10 * 1000), BigDecimal.ZERO, true, TimelineMode.enhanced)

internal val defaultHighlights get() = HighlightsClean(StartMode.none, emptyList(), emptyList(), emptyList(), emptyList())

internal val defaultCustomDataPanel  get() = CustomDataPanelClean("", "", "", BigDecimal.ZERO)

internal val defaultMelmeTix get() = MelmeTixClean("" ,"" ,"" , false)

internal val defaultMediaTracking get() =  MediaTrackingClean("", "", "", "", null, null, null, null, null)

internal val defaultColors get() = ColoursClean("#EEE60C" ,"#EEE60C" ,"#EEE60C" ,"#EEE60C" ,"#EEE60C" ,"#EEE60C" ,"#EEE60C" ,"#EEE60C" ,"#EEE60C" ,"#EEE60C")

internal val defaultMulticam get() = MulticamClean("", false, false, false)

internal val defaultMulticamSetting get() = MulticamSettingClean(true, "", "", true, null)

internal val defaultPushEngine get() = PushEngineClean("", "OverlayLiteData", "{v.EventID}.{d.Culture}", true, "eCommerce", "{v.id}.{d.Culture}", true, "Editorial", "{v.id}.{d.Culture}", true, true, "PlayByPlay","{v.EventID}.{d.Culture}", true)

internal val defaultRecommendation get() =  RecommendationClean("", "", BigDecimal.valueOf(1000 * 10), true, false)

internal val defaultRokuBifProvision get() = RokuBifProvisionClean("","","")

internal val defaultSyncDataPanels get() = SyncDataPanelsClean("", DefaultTemplate.sideBySide, "menu", BigDecimal.ZERO, "?templateName={p.currentTemplate}", "", "", "")

internal val defaultVideoCast get() =  VideoCastClean("", "", true, false)

internal val defaultVideoList get() = VideoListClean("", "", "", "", "", "", VideoListBehaviour.switch_, "", "", BigDecimal.ZERO, false, false, VideoListTemplate.fullVideo)

internal val defaultSocialSharing get() = SocialSharingClean("", emptyList(), emptyList())

internal val defaultCustomAction get() = CustomActionClean("", "")

internal val defaultCustomPlayByPlay get() = CustomPlayByPlayClean("", "")

/**
 * Composes the section defaults into one settings object; culture reaches only the general
 * section, and each getter-based part is built fresh for this call.
 */
internal fun defaultSetting(culture: String): SettingClean =
    SettingClean(defaultGeneral(culture), defaultColors, defaultAlerts, emptyList(), defaultEcommerce, defaultHighlights, defaultMelmeTix, defaultMediaTracking, MulticamSettingClean(), defaultPushEngine, defaultSyncDataPanels, defaultVideoCast, "")

/**
 * Only videoId varies between calls; AssetState.vod makes toAdType return ON_DEMAND and
 * StereoMode.none makes isStereo false for this default, and the nested model defaults come from
 * getters, so they are new objects on each call.
 */
internal fun defaultVideoMetadata(videoId: String): VideoMetadataClean =
    VideoMetadataClean(videoId, "","","","", BigDecimal.ZERO, BigDecimal.valueOf(-1), BigDecimal.ZERO,
        AssetState.vod, StereoMode.none, "", emptyList(), emptyList(), "", DvrType.full,
        defaultCapabilities, emptyList(), defaultRokuBifProvision, emptyList(), defaultMulticam, "", emptyList(), defaultSocialSharing, emptyList(), defaultDictionary,
        defaultRecommendation, defaultBehaviour)

internal val defaultDrm get() = VideoSourceDrmClean(VideoSourceDrmType.none, emptyList(), "", "")

/**
 * Sentinel URI held by invalidSource and so by every copy from copyInvalidSource.
 */
internal val invalidUrl = "__INVALID__URL__"

/**
 * Built once when the file's properties initialise, unlike the get() defaults; the defaultDrm it
 * holds is read only at that moment.
 */
internal val invalidSource = VideoSourceClean(invalidUrl, "INVALID", "INVALID", defaultDrm, DaiType.none, HdrType.none, BigDecimal.ZERO)

internal val defaultDrmHeader get() = VideoSourceDrmHeaderClean("", "")

/**
 * All fourteen capability flags default to enabled.
 */
internal val defaultCapabilities get() = CapabilitiesClean(true, true, true, true, true, true,
        true, true,true, true,true,true, true, true)

internal val defaultAudioTrack get() = AudioTrackClean("", "", "")

/* Model methods */
internal fun VideoMetadataClean.isSocialSharingEmpty(): Boolean
        = socialSharing.message.isBlank() &&
            socialSharing.excludedNativeSharingApps.isEmpty() &&
            socialSharing.excludedSharingApps.isEmpty()

/**
 * Both feedUrl and wordTag must be non-empty; a whitespace-only value still counts as set, unlike
 * the blank check in findMessage.
 */
internal val EcommerceClean.isEcommerceConfigured: Boolean get() =
    feedUrl.isNotEmpty() && wordTag.isNotEmpty()

/**
 * compareTo ignores BigDecimal scale where equals would not, so a window of 0.00 counts as no
 * window, just like ZERO.
 */
internal val EcommerceClean.hasToleranceWindow: Boolean get() =
    this.toleranceWindow.compareTo(BigDecimal.ZERO) != 0

// Looks the code up as given, then in lower and upper case; blank messages count as missing.
internal fun DictionaryClean.findMessage(code: String): String? =
    (messages[code] ?: messages[code.lowercase()] ?: messages[code.uppercase()]).let { m ->
        if (m.isNullOrBlank()) null else m
    }

/**
 * Same case-variant lookup as findMessage, but a blank message is returned as is, and a code found
 * under none of its three spellings comes back in braces, e.g. "Play" gives "{Play}" when "Play",
 * "play" and "PLAY" are all absent.
 */
internal fun DictionaryClean.getMessageOrPlaceholder(code: String): String =
    messages[code] ?: messages[code.lowercase()] ?: messages[code.uppercase()] ?: "{$code}"

/** The same lookup for a dictionary that may not be loaded yet: without one, the code in braces. */
@JvmName("getMessageOrPlaceholderOf")
fun getMessageOrPlaceholder(dictionary: DictionaryClean?, code: String): String =
    dictionary?.getMessageOrPlaceholder(code) ?: "{$code}"

/**
 * Identity means unchanged, and null or a non-metadata object means changed; otherwise, since
 * isStereo is derived from stereoMode, the result is true exactly when the two stereo modes
 * differ.
 */
internal fun VideoMetadataClean.isStereoDifferent(other: Any?): Boolean = when {
    other === this -> false
    other == null || other !is VideoMetadataClean -> true
    else -> isStereo() != other.isStereo() || stereoMode != other.stereoMode
}

internal fun VideoMetadataClean.isStereo(): Boolean = stereoMode != StereoMode.none

internal val VideoMetadataClean.isLiveWithoutDvr: Boolean get() = assetState == AssetState.live && dvrType == DvrType.none

/**
 * trimIn is truncated to a Long, shifted back by offset and floored at 0; e.g. trimIn 5000 with
 * offset 2000 gives 3000, and with offset 8000 gives 0.
 */
internal fun VideoMetadataClean.getTrimInMs(offset: Long): Long =
    max(0L, trimIn.toLong() - offset)

/**
 * An empty programDateTime, or a null from DateParser.parseIsoDate, leaves time at 0, so the result is just
 * processingDelay floored at 0.
 */
internal fun VideoMetadataClean.getProgramTimeMs(processingDelay: Long): Long {
    val time = if (programDateTime.isNotEmpty())
        DateParser.parseIsoDate(programDateTime, Date(0))?.time ?: 0L else 0L

    // For example, a parsed time of 1,000,000 with processingDelay 500 gives 1,000,500; a delay
    // that drives the sum below 0 is clamped to 0.
    return max(0L, time + processingDelay)
}

// Trim-out point for on-demand content; unlimited otherwise.
internal val VideoMetadataClean.durationLimit: Long get() =
    if (trimOut > BigDecimal.valueOf(-1)) {
        // trimOut passes through Float and is rounded to the nearest whole value, e.g. 1500.5
        // becomes 1501.
        trimOut.toFloat().roundToLong()
    } else {
        // takeIf then swaps a rounded 0, or any asset whose ad type is not ON_DEMAND, for
        // Long.MAX_VALUE, so a live asset with trimOut 60000 still has no limit.
        Long.MAX_VALUE
    }.takeIf { it != 0L && toAdType() == AdType.ON_DEMAND } ?: Long.MAX_VALUE

/**
 * A null other source counts as changed; otherwise only format, daiType and uri are compared, so a
 * change in DRM or HDR type alone gives false.
 */
internal fun VideoSourceClean.isSourceChanged(otherSource: VideoSourceClean?): Boolean = otherSource?.let {
    format != it.format || daiType != it.daiType || uri != it.uri
} ?: true

/**
 * Null preferredSource gives false and null otherMetadata gives true; the same metadata instance
 * gives false; otherwise the result is whether preferredSource differs from
 * oldPreferredVideoSource by isSourceChanged, so otherMetadata is checked only for null and
 * identity.
 */
internal fun VideoMetadataClean.isPreferredSourceChanged(preferredSource: VideoSourceClean?, otherMetadata: VideoMetadataClean?, oldPreferredVideoSource: VideoSourceClean): Boolean = preferredSource?.let {
    otherMetadata?.let { o ->
        if (this === o) {
            false
        } else {
            it.isSourceChanged(oldPreferredVideoSource)
        }
    } ?: true
} ?: false

/**
 * Only AssetState.live maps to LIVE_SYNC and every other state to ON_DEMAND; LIVE_ASYNC is not
 * produced here.
 */
internal fun VideoMetadataClean.toAdType(): AdType = when (assetState) {
    AssetState.live -> AdType.LIVE_SYNC
    else -> AdType.ON_DEMAND
}

/**
 * Each call returns a new instance equal to invalidSource, so the shared one is not handed out.
 */
internal fun copyInvalidSource(): VideoSourceClean {
    return invalidSource.copy()
}
