package com.renrovo.divacorelib.player

import android.util.Pair
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.common.collect.MapMaker
import com.renrovo.divacorelib.models.AudioSelectionMethod
import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod

/**
 * The player's track selector. The chosen audio and caption tracks are kept in the parameters'
 * preferred languages; with the "title" selection method they are matched against the track
 * labels instead. An empty caption track turns captions off. A starting bitrate set on the
 * parameters becomes the limit that this player's new selections start from.
 */
class PlaybackFlags(private val factory: ExoTrackSelection.Factory) : DefaultTrackSelector(Parameters.DEFAULT_WITHOUT_CONTEXT, factory) {

    companion object {
        /** How every player matches the chosen audio track (shared, like the selection in settings). */
        var AudioTrackSelectionMethod: AudioSelectionMethod = AudioSelectionMethod.title
        var CCTrackSelectionMethod: ClosedCaptionSelectionMethod = ClosedCaptionSelectionMethod.title
        /** Starting bitrates by the parameters that setStartingBitrate made (weak keys, matched by identity). */
        internal val startingBitrates: MutableMap<TrackSelectionParameters, Int> = MapMaker().weakKeys().makeMap()
    }

    override fun setParameters(parameters: TrackSelectionParameters) {
        startingBitrates[parameters]?.let { (factory as? BitrateAdaptiveTrackSelection.BitrateAdaptiveFactory)?.initialBitrate = it }
        super.setParameters(parameters)
    }

    override fun selectAudioTrack(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererFormatSupports: Array<Array<IntArray>>,
        rendererMixedMimeTypeAdaptationSupports: IntArray,
        params: Parameters
    ): Pair<ExoTrackSelection.Definition, Int>? {
        val wanted = params.audioTrack
        if (AudioTrackSelectionMethod == AudioSelectionMethod.title && !wanted.isNullOrEmpty()) {
            byLabel(mappedTrackInfo, C.TRACK_TYPE_AUDIO, wanted)?.let { return it }
        }
        return super.selectAudioTrack(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, params)
    }

    override fun selectTextTrack(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererFormatSupports: Array<Array<IntArray>>,
        params: Parameters,
        selectedAudioLanguage: String?
    ): Pair<ExoTrackSelection.Definition, Int>? {
        val wanted = params.ccTrack
        if (wanted.isNullOrEmpty()) return null
        if (CCTrackSelectionMethod == ClosedCaptionSelectionMethod.title) {
            byLabel(mappedTrackInfo, C.TRACK_TYPE_TEXT, wanted)?.let { return it }
        }
        return super.selectTextTrack(mappedTrackInfo, rendererFormatSupports, params, selectedAudioLanguage)
    }

    private fun byLabel(info: MappingTrackSelector.MappedTrackInfo, type: Int, label: String): Pair<ExoTrackSelection.Definition, Int>? {
        for (renderer in 0 until info.rendererCount) {
            if (info.getRendererType(renderer) != type) continue
            val groups = info.getTrackGroups(renderer)
            for (g in 0 until groups.length) {
                val group = groups[g]
                for (t in 0 until group.length) {
                    if (group.getFormat(t).label == label) return Pair(ExoTrackSelection.Definition(group, t), renderer)
                }
            }
        }
        return null
    }
}

/** The chosen audio track: a language or a label, as AudioTrackSelectionMethod says. */
val DefaultTrackSelector.Parameters.audioTrack: String? get() = preferredAudioLanguages.firstOrNull()

/** The chosen caption track; null or empty means captions off. */
val DefaultTrackSelector.Parameters.ccTrack: String? get() = preferredTextLanguages.firstOrNull()

fun DefaultTrackSelector.Parameters.setAudioTrack(track: String): DefaultTrackSelector.Parameters =
    buildUpon().setPreferredAudioLanguage(track).build()

fun DefaultTrackSelector.Parameters.setCcTrack(track: String): DefaultTrackSelector.Parameters =
    buildUpon().setPreferredTextLanguage(track).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, track.isEmpty()).build()

fun DefaultTrackSelector.Parameters.setMaxBitrate(bitsPerSecond: Int): DefaultTrackSelector.Parameters =
    buildUpon().setMaxVideoBitrate(bitsPerSecond).build()

fun DefaultTrackSelector.Parameters.setMinBitrate(bitsPerSecond: Int): DefaultTrackSelector.Parameters =
    buildUpon().setMinVideoBitrate(bitsPerSecond).build()

/**
 * The bitrate to start with: until the bandwidth is measured, the nearest video track at or below it
 * is preferred. It caps nothing; the maximum stays as setMaxBitrate left it.
 */
fun DefaultTrackSelector.Parameters.setStartingBitrate(bitsPerSecond: Int): DefaultTrackSelector.Parameters =
    buildUpon().build().also { PlaybackFlags.startingBitrates[it] = bitsPerSecond }
