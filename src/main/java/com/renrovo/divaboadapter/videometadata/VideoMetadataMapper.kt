/*
 * Converts a feed-publisher video record into the core VideoMetadata model. toVideoMetadata first
 * matches feed sources against the configured priority list. That ordered match list then supplies
 * the output sources, the DVR type taken from its first entry, and the internal custom attributes
 * keyed by DRM type. Audio tracks are filtered, and the first kept track becomes the default.
 * Enum-valued strings go through parseEnum, which ignores case and yields null when nothing
 * matches.
 */
package com.renrovo.divaboadapter.videometadata

import com.renrovo.divaboadapter.feedpublisher.model.AudioTrack
import com.renrovo.divaboadapter.feedpublisher.model.Capabilities
import com.renrovo.divaboadapter.feedpublisher.model.FeedPublisherVideoMetadata
import com.renrovo.divaboadapter.feedpublisher.model.Source
import com.renrovo.divaboadapter.settings.model.VideoPlatformAttributes
import com.renrovo.divacorelib.models.AssetState
import com.renrovo.divacorelib.models.AudioTrack as CoreAudioTrack
import com.renrovo.divacorelib.models.Capabilities as CoreCapabilities
import com.renrovo.divacorelib.models.DvrType
import com.renrovo.divacorelib.models.VideoMetadata as CoreVideoMetadata
import com.renrovo.divacorelib.models.VideoSource
import com.renrovo.divacorelib.models.VideoSourceDrm
import com.renrovo.divacorelib.models.VideoSourceDrmType
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.SimpleTimeZone

/**
 * The order of requiredSourcePriorityList decides the order of the output sources and which source
 * supplies the DVR type.
 */
class VideoMetadataMapper(
    private val requiredSourcePriorityList: List<VideoPlatformAttributes>,
) {

    /**
     * Pairs one matched feed source with the priority entry that selected it, along with its
     * already mapped VideoSource and the DRM key data and provider for that priority's DRM type.
     */
    private data class FilteredSourceInfoHolder(
        val fpSource: Source,
        val requiredVideoPlatformAttributes: VideoPlatformAttributes,
        val mappedVideoSource: VideoSource,
        val contentKeyData: String?,
        val provider: String?,
    )

    // Case-insensitive lookup of an enum constant by its name.
    private inline fun <reified T : Enum<T>> parseEnum(value: String?): T? {
        /**
         * A null value never equals a constant name, so it yields null, as does any unknown
         * string.
         */
        return T::class.java.enumConstants?.firstOrNull { it.name.lowercase() == value?.lowercase() }
    }

    private fun buildSourceInfos(
        sources: List<Source>,
        sourcePriorities: List<VideoPlatformAttributes>,
    ): List<FilteredSourceInfoHolder> {
        // Priorities form the outer loop, so the result is grouped by priority, not by feed order.
        // For example, priorities [A, B] with sources [B, A] give [A, B]. Sources named by no
        // priority are dropped, and a source named by two priorities appears twice.
        return sourcePriorities
            .flatMap { priority ->
                sources
                    .filter { it.name == priority.sourceName }
                    .map { source ->
                        val drmAttributes = source.drm[priority.drmType]
                        FilteredSourceInfoHolder(
                            fpSource = source,
                            requiredVideoPlatformAttributes = priority,
                            mappedVideoSource = mapVideoSource(source, priority.drmType),
                            contentKeyData = drmAttributes?.contentKeyData,
                            provider = drmAttributes?.provider,
                        )
                    }
            }
    }

    /**
     * Tracks with an empty id are dropped, and the id fills both of the first two constructor
     * arguments.
     */
    private fun mapAudioTracks(audioTracks: List<AudioTrack>): List<CoreAudioTrack> =
        audioTracks
            .filter { it.id.isNotEmpty() }
            .map { CoreAudioTrack(it.id, it.id, it.displayName) }

    private fun mapCapabilities(capabilities: Capabilities) =
        capabilities.run {
            CoreCapabilities(
                score = score,
                commentary = commentary,
                timeline = timeline,
                multicam = multicam,
                multicam360 = multicam360,
                dataPanels = dataPanels,
                cc = cc,
            )
        }

    /**
     * Only the first matched source counts; an empty list or a missing dvrType passes null to
     * parseEnum and so gives null.
     */
    private fun resolveDvrType(
        sourceInfos: List<FilteredSourceInfoHolder>,
    ): DvrType? =
        sourceInfos
            .firstOrNull()
            ?.fpSource
            ?.dvrType
            .let { parseEnum<DvrType>(it) }

    /**
     * Each map keeps the last entry per DRM type, and later maps win on equal keys. A widevine
     * priority with key data "k" gives "internal_ContentKeyData_widevine" to "k".
     * internal_isChromecast is always present.
     */
    private fun buildInternalParams(
        sourceInfos: List<FilteredSourceInfoHolder>,
        isCast: Boolean,
    ): Map<String, String> =
        sourceInfos
            .filter { it.contentKeyData != null }
            .associate { "internal_ContentKeyData_${it.requiredVideoPlatformAttributes.drmType}" to it.contentKeyData!! } +
                sourceInfos
                    .filter { it.fpSource.origin != null }
                    .associate { "internal_Origin_${it.requiredVideoPlatformAttributes.drmType}" to it.fpSource.origin!! } +
                sourceInfos
                    .filter { it.provider != null }
                    .associate { "internal_Provider_${it.requiredVideoPlatformAttributes.drmType}" to it.provider!! } +
                    ("internal_isChromecast" to "$isCast")

    private fun mapVideoSource(
        source: Source,
        drm: String?,
    ): VideoSource {
        // Without an attribute for this DRM key the source carries no DRM; the DRM type is null
        // when the string names no VideoSourceDrmType.
        val drmAttribute = source.drm[drm]
        return VideoSource(
            source.uri,
            source.format,
            source.name,
            drm = drmAttribute
                ?.let {
                    VideoSourceDrm(
                        type = parseEnum<VideoSourceDrmType>(drm),
                        licenseUrl = it.licenseUrl,
                    )
                },
        )
    }

    /**
     * Treats the value as epoch milliseconds and writes it in UTC, so 0 becomes
     * "1970-01-01T00:00:00Z". A new formatter is built per call because SimpleDateFormat instances
     * are not thread-safe.
     */
    private fun formatProgramDateTime(programDateTime: Long): String {
        val utcDateFormatter =
            SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
            ).apply {
                timeZone = SimpleTimeZone(
                    0,
                    "GMT",
                )
            }
        return utcDateFormatter.format(Date(programDateTime))
    }

    /**
     * isCast only affects the internal_isChromecast attribute.
     */
    fun toVideoMetadata(
        feedPublisher: FeedPublisherVideoMetadata,
        isCast: Boolean,
    ): CoreVideoMetadata {
        val sourceInfos =
            buildSourceInfos(
                feedPublisher.sources,
                requiredSourcePriorityList,
            )
        val audioTracks =
            mapAudioTracks(feedPublisher.audioTracks)

        // Feed custom attributes are added after the internal ones, so a feed key equal to an
        // internal key replaces it.
        return CoreVideoMetadata(
            videoId = feedPublisher.videoId,
            title = feedPublisher.title,
            image = feedPublisher.image,
            eventId = feedPublisher.event.id,
            programDateTime = formatProgramDateTime(feedPublisher.programDateTime),
            trimIn = BigDecimal(feedPublisher.trimIn),
            trimOut = BigDecimal(feedPublisher.trimOut),
            expectedDuration = BigDecimal(feedPublisher.expectedDuration),
            assetState =
                parseEnum<AssetState>(
                    feedPublisher.assetState,
                ),
            sources =
                sourceInfos.map { it.mappedVideoSource },
            audioTracks =
                audioTracks,
            defaultAudioTrackId =
                audioTracks
                    .firstOrNull()
                    ?.id,
            dvrType =
                resolveDvrType(
                    sourceInfos,
                ),
            capabilities =
                mapCapabilities(
                    feedPublisher.capabilities,
                ),
            customAttributes =
                buildInternalParams(
                    sourceInfos,
                    isCast,
                ) + feedPublisher.customAttributes,
        )
    }
}
