/*
 * Builds the non-null Clean models from their nullable counterparts. Zero-argument factories
 * supply the defaults, and each to…Clean extension starts from such a default and replaces a field
 * only where the source value is non-null. Nested objects are converted through the same route, so
 * a TestCase conversion calls toDivaLaunchParamsClean, which in turn calls toBitratePrefsClean.
 */
package com.renrovo.divacorelib.models

import java.math.BigDecimal

/**
 * Default bitrate preferences: max, min and starting are all -1, and useLast is false.
 */
fun BitratePrefsClean() = BitratePrefsClean(
    max = BigDecimal.valueOf(1).negate(),
    min = BigDecimal.valueOf(1).negate(),
    starting = BigDecimal.valueOf(1).negate(),
    useLast = false
)

/**
 * The defaults use empty strings, lists and maps, a relative deep link, no highlight mode, volume
 * 100, autoplay on, multiview mode and every other flag off.
 */
fun DivaLaunchParamsClean() = DivaLaunchParamsClean(
    videoId = listOf(),
    settingId = "",
    dictionaryId = "",
    networkError = "",
    settingsError = "",
    deepLinkType = DeepLinkType.relative,
    deepLinkValue = "",
    preferredAudioTrackName = "",
    preferredCCTrackName = "",
    bitratePreferences = BitratePrefsClean(),
    highlightMode = HighlightsMode.none,
    parameters = mapOf(),
    daiImaAdTagParameters = mapOf(),
    fairplayCertificatePath = "",
    hdrMode = false,
    useCredential = false,
    volume = BigDecimal.valueOf(100),
    muted = false,
    autoplay = true,
    forceAutoplayMuted = false,
    disableSeek = false,
    multiviewMode = MultiviewMode.multiview,
    audioDescriptionPreferredLanguageId = "",
    audioLanguageId = "",
    enablePlaybackOffset = false
)

fun ParamClean() = ParamClean("", "")

fun TestCaseClean() = TestCaseClean(
    id = "",
    section= "",
    title = "",
    action = "",
    expectedResult = "",
    severity = Severity.normal,
    platforms = listOf(),
    automated = listOf(),
    divaLaunchParams = DivaLaunchParamsClean(),
    videoPolling = BigDecimal.valueOf(0),
    clientCode = ""
)

/**
 * This copy is positional, so it depends on BitratePrefsClean's parameter order being max, min,
 * starting, useLast. For example, a null max with min 500 gives max -1 and min 500.
 */
fun BitratePrefs.toBitratePrefsClean(): BitratePrefsClean {
    val prefs = BitratePrefsClean()
    return prefs.copy(max ?: prefs.max, min ?: prefs.min, starting ?: prefs.starting, useLast ?: prefs.useLast)
}

/**
 * disableSeek, multiviewMode, audioDescriptionPreferredLanguageId, audioLanguageId and
 * enablePlaybackOffset are not read from the source, so they always keep their
 * DivaLaunchParamsClean() defaults. A null bitratePreferences falls back to the default
 * preferences object.
 */
fun DivaLaunchParams.toDivaLaunchParamsClean(): DivaLaunchParamsClean {
    val params = DivaLaunchParamsClean()
    return params.copy(
        videoId = videoId ?: params.videoId,
        settingId = settingId ?: params.settingId,
        dictionaryId = dictionaryId ?: params.dictionaryId,
        networkError = networkError ?: params.networkError,
        settingsError = settingsError ?: params.settingsError,
        deepLinkType = deepLinkType ?: params.deepLinkType,
        deepLinkValue = deepLinkValue ?: params.deepLinkValue,
        preferredAudioTrackName = preferredAudioTrackName ?: params.preferredAudioTrackName,
        preferredCCTrackName = preferredCCTrackName ?: params.preferredCCTrackName,
        bitratePreferences = bitratePreferences?.toBitratePrefsClean() ?: params.bitratePreferences,
        highlightMode = highlightMode ?: params.highlightMode,
        parameters = parameters ?: params.parameters,
        daiImaAdTagParameters = daiImaAdTagParameters ?: params.daiImaAdTagParameters,
        fairplayCertificatePath = fairplayCertificatePath ?: params.fairplayCertificatePath,
        hdrMode = hdrMode ?: params.hdrMode,
        useCredential = useCredential ?: params.useCredential,
        volume = volume ?: params.volume,
        muted = muted ?: params.muted,
        autoplay = autoplay ?: params.autoplay,
        forceAutoplayMuted = forceAutoplayMuted ?: params.forceAutoplayMuted
    )
}

/**
 * The positional copy takes key then value, so a null key or null value becomes an empty string.
 */
fun Param.toParamClean(): ParamClean {
    val param = ParamClean()
    return param.copy(key ?: param.key, value ?: param.value)
}

/**
 * platforms and automated are copied into new lists with toList, so later changes to the source
 * collections do not reach the result.
 */
fun TestCase.toTestCaseClean(): TestCaseClean {
    val case = TestCaseClean()
    // clientCode is not copied and always stays empty. Null fields fall back to
    // TestCaseClean() defaults.
    return case.copy(
        id = id ?: case.id,
        section = section ?: case.section,
        title = title ?: case.title,
        action = action ?: case.action,
        expectedResult = expectedResult ?: case.expectedResult,
        severity = severity ?: case.severity,
        platforms = platforms?.toList() ?: case.platforms,
        automated = automated?.toList() ?: case.automated,
        divaLaunchParams = divaLaunchParams?.toDivaLaunchParamsClean() ?: case.divaLaunchParams,
        videoPolling = videoPolling ?: case.videoPolling
    )
}
