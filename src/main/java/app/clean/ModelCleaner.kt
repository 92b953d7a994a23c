/*
 * Turns nullable raw configuration and video models into their non-null Clean counterparts, and
 * adds a few lookups over the cleaned results. Most clean functions start from a default Clean
 * object and, field by field, keep the raw value when it is non-null and the default otherwise, so
 * any field not named in a copy call keeps its default. Nested models are cleaned by calling the
 * matching clean function, with cleanSetting and cleanVideoMetadata fanning out to the smaller
 * ones. Video list polling intervals and alert timings are raised to minimums, and sources with
 * FairPlay DRM are dropped.
 */
package app.clean

import com.renrovo.divacorelib.models.Alerts
import com.renrovo.divacorelib.models.AlertsClean
import com.renrovo.divacorelib.models.AudioTrack
import com.renrovo.divacorelib.models.AudioTrackClean
import com.renrovo.divacorelib.models.Behaviour
import com.renrovo.divacorelib.models.BehaviourClean
import com.renrovo.divacorelib.models.Capabilities
import com.renrovo.divacorelib.models.CapabilitiesClean
import com.renrovo.divacorelib.models.Colours
import com.renrovo.divacorelib.models.ColoursClean
import com.renrovo.divacorelib.models.CustomAction
import com.renrovo.divacorelib.models.CustomActionClean
import com.renrovo.divacorelib.models.CustomDataPanel
import com.renrovo.divacorelib.models.CustomDataPanelClean
import com.renrovo.divacorelib.models.CustomPlayByPlay
import com.renrovo.divacorelib.models.CustomPlayByPlayClean
import com.renrovo.divacorelib.models.Dictionary
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.Ecommerce
import com.renrovo.divacorelib.models.EcommerceClean
import com.renrovo.divacorelib.models.General
import com.renrovo.divacorelib.models.GeneralClean
import com.renrovo.divacorelib.models.Highlights
import com.renrovo.divacorelib.models.HighlightsClean
import com.renrovo.divacorelib.models.MelmeTix
import com.renrovo.divacorelib.models.MelmeTixClean
import com.renrovo.divacorelib.models.MediaTracking
import com.renrovo.divacorelib.models.MediaTrackingClean
import com.renrovo.divacorelib.models.Multicam
import com.renrovo.divacorelib.models.MulticamClean
import com.renrovo.divacorelib.models.MulticamSetting
import com.renrovo.divacorelib.models.MulticamSettingClean
import com.renrovo.divacorelib.models.PushEngine
import com.renrovo.divacorelib.models.PushEngineClean
import com.renrovo.divacorelib.models.Recommendation
import com.renrovo.divacorelib.models.RecommendationClean
import com.renrovo.divacorelib.models.Setting
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.models.SocialSharing
import com.renrovo.divacorelib.models.SocialSharingClean
import com.renrovo.divacorelib.models.SyncDataPanels
import com.renrovo.divacorelib.models.SyncDataPanelsClean
import com.renrovo.divacorelib.models.VideoCast
import com.renrovo.divacorelib.models.VideoCastClean
import com.renrovo.divacorelib.models.VideoList
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.models.VideoMetadata
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSource
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divacorelib.models.VideoSourceDrm
import com.renrovo.divacorelib.models.VideoSourceDrmClean
import com.renrovo.divacorelib.models.VideoSourceDrmHeader
import com.renrovo.divacorelib.models.VideoSourceDrmHeaderClean
import com.renrovo.divacorelib.models.VideoSourceDrmType
import java.util.Locale

/**
 * Each of the eight fields falls back on its own, so a raw object with only maxLoadTime set yields
 * the default panel settings with just that value replaced.
 */
fun SyncDataPanels.cleanSyncDataPanels(): SyncDataPanelsClean {
    val defaults = defaultSyncDataPanels
    return defaults.copy(
        dataFolderUrl = dataFolderUrl ?: defaults.dataFolderUrl,
        defaultTemplate = defaultTemplate ?: defaults.defaultTemplate,
        defaultTrack = defaultTrack ?: defaults.defaultTrack,
        maxLoadTime = maxLoadTime ?: defaults.maxLoadTime,
        otherParams = otherParams ?: defaults.otherParams,
        renderingFolderUrl = renderingFolderUrl ?: defaults.renderingFolderUrl,
        templateForTracksId = templateForTracksId ?: defaults.templateForTracksId,
        trustedOrigins = trustedOrigins ?: defaults.trustedOrigins,
    )
}

/**
 * A false isAirplayEnabled or useCredentials is non-null and is therefore kept; only a missing
 * flag takes the default.
 */
fun VideoCast.cleanVideoCast(): VideoCastClean {
    val defaults = defaultVideoCast
    return defaults.copy(
        castBackground = castBackground ?: defaults.castBackground,
        chromecastAppID = chromecastAppID ?: defaults.chromecastAppID,
        isAirplayEnabled = isAirplayEnabled ?: defaults.isAirplayEnabled,
        useCredentials = useCredentials ?: defaults.useCredentials,
    )
}

/**
 * Applies a floor to the polling interval first, then merges every field with the defaults.
 */
fun VideoList.cleanVideoList(): VideoListClean {
    val defaults = defaultVideoList
    // Built as a BigDecimal so that the comparison below goes through compareTo, where scale does
    // not matter and a raw 1000.00 is not raised.
    val minimumPollingInterval = 1_000.toBigDecimal()
    // A raw 250 becomes 1000 while 1500 stays 1500; when the raw interval is null the default is
    // used as it is and is never checked against the floor.
    val pollingInterval = this.pollingInterval?.let { interval ->
        if (interval < minimumPollingInterval) minimumPollingInterval else interval
    } ?: defaults.pollingInterval
    // The clamped interval is passed here, not the raw one; behaviour is taken as given and is not
    // run through cleanBehaviour.
    return defaults.copy(
        feedUrl = feedUrl ?: defaults.feedUrl,
        id = id ?: defaults.id,
        menu = menu ?: defaults.menu,
        pollingInterval = pollingInterval,
        message = message ?: defaults.message,
        messageNoVideo = messageNoVideo ?: defaults.messageNoVideo,
        behaviour = behaviour ?: defaults.behaviour,
        highlightColorLight = highlightColorLight ?: defaults.highlightColorLight,
        highlightColor = highlightColor ?: defaults.highlightColor,
        redirectOnClick = redirectOnClick ?: defaults.redirectOnClick,
        template = template ?: defaults.template,
        isRecommended = isRecommended ?: defaults.isRecommended,
    )
}

/**
 * Builds one cleaned video: scalar fields fall back one by one, while nested models and lists are
 * first cleaned with their own functions and fall back only when absent.
 */
fun VideoMetadata.cleanVideoMetadata(): VideoMetadataClean {
    // The defaults are built from the raw videoId, which may be null, so they can vary with that
    // id.
    val defaults = defaultVideoMetadata(videoId)
    // Sources skip the null check used by the other fields: selectVideoSources receives the
    // default sources and decides itself when to use them. Lists such as audioTracks are mapped
    // element by element, so a non-null empty list stays empty and does not take the default.
    return defaults.copy(
        videoId = videoId ?: defaults.videoId,
        title = title ?: defaults.title,
        image = image ?: defaults.image,
        eventId = eventId ?: defaults.eventId,
        programDateTime = programDateTime ?: defaults.programDateTime,
        trimIn = trimIn ?: defaults.trimIn,
        trimOut = trimOut ?: defaults.trimOut,
        expectedDuration = expectedDuration ?: defaults.expectedDuration,
        assetState = assetState ?: defaults.assetState,
        stereoMode = stereoMode ?: defaults.stereoMode,
        ad = ad ?: defaults.ad,
        sources = selectVideoSources(defaults.sources),
        defaultAudioTrackId = defaultAudioTrackId ?: defaults.defaultAudioTrackId,
        audioTracks = audioTracks?.map { it.cleanAudioTrack() } ?: defaults.audioTracks,
        dvrType = dvrType ?: defaults.dvrType,
        capabilities = capabilities?.cleanCapabilities() ?: defaults.capabilities,
        customDataPanels = customDataPanels?.map { it.cleanCustomDataPanel() } ?: defaults.customDataPanels,
        multicam = multicam?.cleanMulticam() ?: defaults.multicam,
        overlayThumbnailUrl = overlayThumbnailUrl ?: defaults.overlayThumbnailUrl,
        videoLists = videoLists?.map { it.cleanVideoList() } ?: defaults.videoLists,
        socialSharing = socialSharing?.cleanSocialSharing() ?: defaults.socialSharing,
        customActions = customActions?.map { it.cleanCustomAction() } ?: defaults.customActions,
        customAttributes = customAttributes ?: defaults.customAttributes,
        recommendation = recommendation?.cleanRecommendation() ?: defaults.recommendation,
        behaviour = behaviour?.cleanBehaviour() ?: defaults.behaviour,
    )
}

/**
 * uri and format are copied with no fallback, and a missing name takes the format, so a source
 * with format hls and no name ends up named hls.
 */
fun VideoSource.cleanVideoSource(): VideoSourceClean {
    // The defaults come from copyInvalidSource called on this same source, not from a shared
    // default object; drm, daiType, hdrType and offset fall back to it.
    val defaults = copyInvalidSource()
    return defaults.copy(
        uri = uri,
        format = format,
        name = name ?: format,
        drm = drm?.cleanVideoSourceDrm() ?: defaults.drm,
        daiType = daiType ?: defaults.daiType,
        hdrType = hdrType ?: defaults.hdrType,
        offset = offset ?: defaults.offset,
    )
}

/**
 * A null headers list takes the default headers; a present list has each header cleaned and keeps
 * its order.
 */
fun VideoSourceDrm.cleanVideoSourceDrm(): VideoSourceDrmClean {
    val defaults = defaultDrm
    return defaults.copy(
        type = type ?: defaults.type,
        headers = headers?.map { it.cleanVideoSourceDrmHeader() } ?: defaults.headers,
        token = token ?: defaults.token,
        licenseUrl = licenseUrl ?: defaults.licenseUrl,
    )
}

/**
 * Key and value fall back independently, so a header with only a key keeps the default value.
 */
fun VideoSourceDrmHeader.cleanVideoSourceDrmHeader(): VideoSourceDrmHeaderClean {
    val defaults = defaultDrmHeader
    return defaults.copy(
        key = key ?: defaults.key,
        value = value ?: defaults.value,
    )
}

/**
 * Merges with the defaults first and normalizes afterwards, so default values that sit below the
 * minimums are raised too.
 */
fun Alerts.cleanAlerts(): AlertsClean {
    val defaults = defaultAlerts
    val cleaned = defaults.copy(
        alertsPath = alertsPath ?: defaults.alertsPath,
        pollingInterval = pollingInterval ?: defaults.pollingInterval,
        delayTime = delayTime ?: defaults.delayTime,
        displayTime = displayTime ?: defaults.displayTime,
    )
    // Normalization always runs on the merged result, never on the raw input.
    return normalizeAlerts(cleaned)
}

// Raises display time and polling interval to their minimums; a zero polling interval is kept as is.
fun normalizeAlerts(values: AlertsClean): AlertsClean {
    // For example, a polling interval of 2000 becomes 5000 and a display time of 1000 becomes
    // 3000.
    val minimumPollingInterval = 5_000.toBigDecimal()
    val minimumDisplayTime = 3_000.toBigDecimal()
    // Zero and anything at or above 5000 are kept, while values between, such as 4999, and
    // negative values are raised to 5000.
    val pollingInterval = if (values.pollingInterval == 0.toBigDecimal() || values.pollingInterval >= minimumPollingInterval) {
        values.pollingInterval
    } else {
        minimumPollingInterval
    }
    // Display time has no zero exception, so 0 becomes 3000, while 4000 stays 4000.
    val displayTime = if (values.displayTime < minimumDisplayTime) minimumDisplayTime else values.displayTime
    // alertsPath and delayTime pass through unchanged; delayTime gets no minimum.
    return AlertsClean(
        alertsPath = values.alertsPath,
        delayTime = values.delayTime,
        pollingInterval = pollingInterval,
        displayTime = displayTime,
    )
}

// Case-insensitive lookup by key.
fun List<CustomPlayByPlayClean>.findCustomPlayByPlay(key: String): CustomPlayByPlayClean? =
    firstOrNull { it.key.uppercase(Locale.ROOT) == key.uppercase(Locale.ROOT) }

/**
 * The value comes from the first entry whose key matches under the same locale-independent uppercasing
 * as the lookup above. It is null when no key matches.
 */
fun List<CustomPlayByPlayClean>.findCustomPlayByPlayValue(key: String): String? =
    firstOrNull { it.key.uppercase(Locale.ROOT) == key.uppercase(Locale.ROOT) }?.value

// Dictionary entry for the track id, else the label, else the id when the label is blank.
fun AudioTrackClean.displayLabel(dictionary: DictionaryClean): String =
    dictionary.findMessage(id) ?: if (label.isBlank()) id else label

// Chapters are not compared.
fun CapabilitiesClean.differsFrom(other: CapabilitiesClean?): Boolean {
    // A missing previous value always counts as a change.
    if (other == null) return true
    // Returns true as soon as any one of the ten compared fields differs, and false only when all
    // ten are equal.
    return !(score == other.score && commentary == other.commentary &&
        timeline == other.timeline && multicam == other.multicam &&
        multicam360 == other.multicam360 && dataPanels == other.dataPanels &&
        snapStats == other.snapStats && vr == other.vr &&
        cc == other.cc && userAudioSelection == other.userAudioSelection)
}

/**
 * Id, selector and label fall back one at a time; displayLabel later reads the cleaned id and
 * label.
 */
fun AudioTrack.cleanAudioTrack(): AudioTrackClean {
    val defaults = defaultAudioTrack
    return defaults.copy(
        id = id ?: defaults.id,
        selector = selector ?: defaults.selector,
        label = label ?: defaults.label,
    )
}

/**
 * Only present values replace the defaults; seekInterval and autoEoPTime get no bounds here,
 * unlike the clamped video list interval.
 */
fun Behaviour.cleanBehaviour(): BehaviourClean {
    val defaults = defaultBehaviour
    return defaults.copy(
        spoilerMode = spoilerMode ?: defaults.spoilerMode,
        seekInterval = seekInterval ?: defaults.seekInterval,
        externalStreamingEnabled = externalStreamingEnabled ?: defaults.externalStreamingEnabled,
        timelineMode = timelineMode ?: defaults.timelineMode,
        autoEoPTime = autoEoPTime ?: defaults.autoEoPTime,
    )
}

/**
 * Chapters is merged here like every other capability, even though differsFrom does not look at
 * it.
 */
fun Capabilities.cleanCapabilities(): CapabilitiesClean {
    val defaults = defaultCapabilities
    return defaults.copy(
        score = score ?: defaults.score,
        chapters = chapters ?: defaults.chapters,
        commentary = commentary ?: defaults.commentary,
        timeline = timeline ?: defaults.timeline,
        multicam = multicam ?: defaults.multicam,
        multicam360 = multicam360 ?: defaults.multicam360,
        dataPanels = dataPanels ?: defaults.dataPanels,
        snapStats = snapStats ?: defaults.snapStats,
        vr = vr ?: defaults.vr,
        cc = cc ?: defaults.cc,
        userAudioSelection = userAudioSelection ?: defaults.userAudioSelection,
    )
}

/**
 * Each of the ten colour values is taken as given when present, with no format check, and from
 * defaultColors otherwise.
 */
fun Colours.cleanColours(): ColoursClean {
    val defaults = defaultColors
    return defaults.copy(
        base2 = base2 ?: defaults.base2,
        base3 = base3 ?: defaults.base3,
        overlayHighlightFg = overlayHighlightFg ?: defaults.overlayHighlightFg,
        overlayHighlightFgLight = overlayHighlightFgLight ?: defaults.overlayHighlightFgLight,
        chatButtonBackgroundColor = chatButtonBackgroundColor ?: defaults.chatButtonBackgroundColor,
        controlbarProgressBarBg = controlbarProgressBarBg ?: defaults.controlbarProgressBarBg,
        chromecastProgressBarBg = chromecastProgressBarBg ?: defaults.chromecastProgressBarBg,
        alertHighlightFg = alertHighlightFg ?: defaults.alertHighlightFg,
        highlightsTopBarBg = highlightsTopBarBg ?: defaults.highlightsTopBarBg,
        settingBtnBg = settingBtnBg ?: defaults.settingBtnBg,
    )
}

/**
 * Called by cleanVideoMetadata for each element of customActions; actionId and icon fall back
 * separately.
 */
fun CustomAction.cleanCustomAction(): CustomActionClean {
    val defaults = defaultCustomAction
    return defaults.copy(
        actionId = actionId ?: defaults.actionId,
        icon = icon ?: defaults.icon,
    )
}

/**
 * Unlike cleanVideoList, this polling interval has no floor, so a raw 250 or 0 is kept.
 */
fun CustomDataPanel.cleanCustomDataPanel(): CustomDataPanelClean {
    val defaults = defaultCustomDataPanel
    return defaults.copy(
        feedUrl = feedUrl ?: defaults.feedUrl,
        id = id ?: defaults.id,
        menu = menu ?: defaults.menu,
        pollingInterval = pollingInterval ?: defaults.pollingInterval,
    )
}

/**
 * key and value come straight from the raw object with no fallback; every other field comes from
 * defaultCustomPlayByPlay. The lookups above compare against this key.
 */
fun CustomPlayByPlay.cleanCustomPlayByPlay(): CustomPlayByPlayClean = defaultCustomPlayByPlay.copy(
    key = key,
    value = value,
)

/**
 * A null messages map becomes an empty one, and a present map is used whole.
 */
fun Dictionary.cleanDictionary(): DictionaryClean {
    // A new HashMap is created on each call, so cleaned dictionaries without messages never share
    // a map.
    val defaults = DictionaryClean(messages = hashMapOf())
    return defaults.copy(messages = messages ?: defaults.messages)
}

/**
 * toleranceWindow and showNotificationsOnce, like the other fields, fall back only when null, so a
 * zero window or a false flag is kept.
 */
fun Ecommerce.cleanEcommerce(): EcommerceClean {
    val defaults = defaultEcommerce
    return defaults.copy(
        feedUrl = feedUrl ?: defaults.feedUrl,
        wordTag = wordTag ?: defaults.wordTag,
        ecommerceId = ecommerceId ?: defaults.ecommerceId,
        iconUrl = iconUrl ?: defaults.iconUrl,
        toleranceWindow = toleranceWindow ?: defaults.toleranceWindow,
        showNotificationsOnce = showNotificationsOnce ?: defaults.showNotificationsOnce,
    )
}

/**
 * Defaults are built from the raw culture and can therefore vary with it; each field then falls
 * back to them on its own, and iosOverrides is taken as given.
 */
fun General.cleanGeneral(): GeneralClean {
    val defaults = defaultGeneral(culture ?: "")
    return defaults.copy(
        audioSelectionMethod = audioSelectionMethod ?: defaults.audioSelectionMethod,
        closedCaptionSelectionMethod = closedCaptionSelectionMethod ?: defaults.closedCaptionSelectionMethod,
        culture = culture ?: defaults.culture,
        expectedLiveDuration = expectedLiveDuration ?: defaults.expectedLiveDuration,
        increaseLiveDuration = increaseLiveDuration ?: defaults.increaseLiveDuration,
        isCommentaryBadgeVisible = isCommentaryBadgeVisible ?: defaults.isCommentaryBadgeVisible,
        isCommentaryFilteredByChapter = isCommentaryFilteredByChapter ?: defaults.isCommentaryFilteredByChapter,
        isMiddleTimelineEventsLineEnabled = isMiddleTimelineEventsLineEnabled ?: defaults.isMiddleTimelineEventsLineEnabled,
        isMultiViewModeSwitchEnabled = isMultiViewModeSwitchEnabled ?: defaults.isMultiViewModeSwitchEnabled,
        isTimelineEventsVisibleWithCommentaryOpen = isTimelineEventsVisibleWithCommentaryOpen
            ?: defaults.isTimelineEventsVisibleWithCommentaryOpen,
        isVideoThumbnailPreviewEnabled = isVideoThumbnailPreviewEnabled ?: defaults.isVideoThumbnailPreviewEnabled,
        jumpLargeGaps = jumpLargeGaps ?: defaults.jumpLargeGaps,
        liveBackOff = liveBackOff ?: defaults.liveBackOff,
        minimalLayoutWidth = minimalLayoutWidth ?: defaults.minimalLayoutWidth,
        pipMode = pipMode ?: defaults.pipMode,
        relevantCommentaryStartsVisible = relevantCommentaryStartsVisible ?: defaults.relevantCommentaryStartsVisible,
        resolveManifestUrl = resolveManifestUrl ?: defaults.resolveManifestUrl,
        smallGapLimit = smallGapLimit ?: defaults.smallGapLimit,
        trackVideoDataManifest = trackVideoDataManifest ?: defaults.trackVideoDataManifest,
        videoAnalyticsEventFrequency = videoAnalyticsEventFrequency ?: defaults.videoAnalyticsEventFrequency,
        iosOverrides = iosOverrides ?: defaults.iosOverrides,
    )
}

/**
 * A raw object with no fields set returns a copy equal to defaultHighlights; each filter is
 * replaced only when present.
 */
fun Highlights.cleanHighlights(): HighlightsClean {
    val defaults = defaultHighlights
    return defaults.copy(
        startMode = startMode ?: defaults.startMode,
        shortFilter = shortFilter ?: defaults.shortFilter,
        mediumFilter = mediumFilter ?: defaults.mediumFilter,
        longFilter = longFilter ?: defaults.longFilter,
        liveFilter = liveFilter ?: defaults.liveFilter,
    )
}

/**
 * A false chatEnabled is kept; only a null one takes the default.
 */
fun MelmeTix.cleanMelmeTix(): MelmeTixClean {
    val defaults = defaultMelmeTix
    return defaults.copy(
        clientId = clientId ?: defaults.clientId,
        influencerChatButtonColor = influencerChatButtonColor ?: defaults.influencerChatButtonColor,
        chatEnabled = chatEnabled ?: defaults.chatEnabled,
        widgetThemeUrl = widgetThemeUrl ?: defaults.widgetThemeUrl,
    )
}

/**
 * The type and numbered settings are opaque here: present values are copied without
 * interpretation, and absent ones come from defaultMediaTracking.
 */
fun MediaTracking.cleanMediaTracking(): MediaTrackingClean {
    val defaults = defaultMediaTracking
    return defaults.copy(
        type = type ?: defaults.type,
        setting2 = setting2 ?: defaults.setting2,
        setting3 = setting3 ?: defaults.setting3,
        setting4 = setting4 ?: defaults.setting4,
        setting5 = setting5 ?: defaults.setting5,
        setting6 = setting6 ?: defaults.setting6,
        setting7 = setting7 ?: defaults.setting7,
        setting8 = setting8 ?: defaults.setting8,
        setting9 = setting9 ?: defaults.setting9,
    )
}

/**
 * Used per video by cleanVideoMetadata, while cleanMulticamSetting serves the global Setting; the
 * two share videoListUrl and enable360Cameras but fill different Clean types.
 */
fun Multicam.cleanMulticam(): MulticamClean {
    val defaults = defaultMulticam
    return defaults.copy(
        videoListUrl = videoListUrl ?: defaults.videoListUrl,
        enable360Cameras = enable360Cameras ?: defaults.enable360Cameras,
        enableVRFor360Cameras = enableVRFor360Cameras ?: defaults.enableVRFor360Cameras,
        pitchViewEnabled = pitchViewEnabled ?: defaults.pitchViewEnabled,
    )
}

/**
 * Called from cleanSetting; fieldConfigUrl and fallbackImage fall back like the rest.
 */
fun MulticamSetting.cleanMulticamSetting(): MulticamSettingClean {
    val defaults = defaultMulticamSetting
    return defaults.copy(
        videoListUrl = videoListUrl ?: defaults.videoListUrl,
        enable360Cameras = enable360Cameras ?: defaults.enable360Cameras,
        isVREnabledFor360video = isVREnabledFor360video ?: defaults.isVREnabledFor360video,
        fieldConfigUrl = fieldConfigUrl ?: defaults.fieldConfigUrl,
        fallbackImage = fallbackImage ?: defaults.fallbackImage,
    )
}

/**
 * Each collection has its name, scope and enabled flag merged separately, so a raw object can
 * enable a collection while keeping its default name and scope.
 */
fun PushEngine.cleanPushEngine(): PushEngineClean {
    val defaults = defaultPushEngine
    return defaults.copy(
        configUrl = configUrl ?: defaults.configUrl,
        dataPanelsCollectionName = dataPanelsCollectionName ?: defaults.dataPanelsCollectionName,
        dataPanelsScopeName = dataPanelsScopeName ?: defaults.dataPanelsScopeName,
        dataPanelsCollectionEnabled = dataPanelsCollectionEnabled ?: defaults.dataPanelsCollectionEnabled,
        eCommerceCollectionName = eCommerceCollectionName ?: defaults.eCommerceCollectionName,
        eCommerceScopeName = eCommerceScopeName ?: defaults.eCommerceScopeName,
        eCommerceCollectionEnabled = eCommerceCollectionEnabled ?: defaults.eCommerceCollectionEnabled,
        editorialCollectionName = editorialCollectionName ?: defaults.editorialCollectionName,
        editorialScopeName = editorialScopeName ?: defaults.editorialScopeName,
        editorialCollectionEnabled = editorialCollectionEnabled ?: defaults.editorialCollectionEnabled,
        isFragmentsEnabled = isFragmentsEnabled ?: defaults.isFragmentsEnabled,
        playByPlayCollectionName = playByPlayCollectionName ?: defaults.playByPlayCollectionName,
        playByPlayScopeName = playByPlayScopeName ?: defaults.playByPlayScopeName,
        playByPlayCollectionEnabled = playByPlayCollectionEnabled ?: defaults.playByPlayCollectionEnabled,
    )
}

/**
 * sortList is taken whole when present, with no sorting or element checks.
 */
fun Recommendation.cleanRecommendation(): RecommendationClean {
    val defaults = defaultRecommendation
    return defaults.copy(
        feedUrl = feedUrl ?: defaults.feedUrl,
        autoLoadTime = autoLoadTime ?: defaults.autoLoadTime,
        sortList = sortList ?: defaults.sortList,
        redirectOnClick = redirectOnClick ?: defaults.redirectOnClick,
    )
}

/**
 * Builds the global settings: general is always cleaned from the raw value, while every other
 * section falls back to the default section when absent.
 */
fun Setting.cleanSetting(): SettingClean {
    // general is read without a null check, so a Setting always carries one; its raw culture
    // shapes the defaults used by every section below.
    val defaults = defaultSetting(general.culture ?: "")
    return defaults.copy(
        general = general.cleanGeneral(),
        colours = colours?.cleanColours() ?: defaults.colours,
        alerts = alerts?.cleanAlerts() ?: defaults.alerts,
        customPlayByPlay = customPlayByPlay?.map { it.cleanCustomPlayByPlay() } ?: defaults.customPlayByPlay,
        ecommerce = ecommerce?.cleanEcommerce() ?: defaults.ecommerce,
        highlights = highlights?.cleanHighlights() ?: defaults.highlights,
        melmeTix = melmeTix?.cleanMelmeTix() ?: defaults.melmeTix,
        mediaTracking = mediaTracking?.cleanMediaTracking() ?: defaults.mediaTracking,
        multicam = multicam?.cleanMulticamSetting() ?: defaults.multicam,
        pushEngine = pushEngine?.cleanPushEngine() ?: defaults.pushEngine,
        syncDataPanels = syncDataPanels?.cleanSyncDataPanels() ?: defaults.syncDataPanels,
        videoCast = videoCast?.cleanVideoCast() ?: defaults.videoCast,
        customTemplate = customTemplate ?: defaults.customTemplate,
    )
}

/**
 * Exclusion lists are replaced whole when present, not merged with the default lists.
 */
fun SocialSharing.cleanSocialSharing(): SocialSharingClean {
    val defaults = defaultSocialSharing
    return defaults.copy(
        message = message ?: defaults.message,
        excludedSharingApps = excludedSharingApps ?: defaults.excludedSharingApps,
        excludedNativeSharingApps = excludedNativeSharingApps ?: defaults.excludedNativeSharingApps,
    )
}

// Cleans all sources except those protected with FairPlay DRM.
fun VideoMetadata.selectVideoSources(defaultSources: List<VideoSourceClean>): List<VideoSourceClean> {
    // Copied to a local so that the smart cast after the null check applies to it.
    val rawSources = sources
    // Null or empty lists give the defaults; a non-empty list made up only of FairPlay sources
    // gives an empty list, since the defaults are not applied after filtering.
    if (rawSources.isNullOrEmpty()) return defaultSources

    val supportedFormats = listOf("dash", "hls", "hls-v3", "mp4")
    // Sources with no DRM, or with a DRM type other than fairplay, including a null type, keep
    // their original order and are each cleaned by cleanVideoSource.
    return rawSources
        .filter { source -> source.drm == null || source.drm?.type != VideoSourceDrmType.fairplay }
        .map { source -> source.cleanVideoSource() }
}
