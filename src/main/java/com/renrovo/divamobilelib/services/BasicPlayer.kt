/*
 * Defines the player contract the services drive: playback commands, settable position, audio,
 * volume, bitrate limits and caption tracks, and read-only values such as duration, bitrates and
 * error. Many of these values are paired with a Stream that emits on change, so callers can either
 * read the current value or subscribe to updates.
 */
package com.renrovo.divamobilelib.services

import app.clean.StreamFormat
import com.renrovo.divacorelib.models.AudioSelectionMethod
import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod
import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.events.Stream
import diva.error.DivaException

interface BasicPlayer {
    val errorChanged: Stream<DivaException?>
    val currentTimeChanged: Stream<Long>
    val durationChanged : Stream<Long>
    /**
     * Each change carries both the old and the new state.
     */
    val stateChanged: Stream<Pair<State, State>>
    val audioBitrateChanged: Stream<Long?>
    val videoBitrateChanged: Stream<Long?>
    val framerateChanged: Stream<Float>

    val error: DivaException?
    var state: State
    var currentTime : Long
    val duration : Long
    val videoBitrate: Long?
    val audioBitrate: Long?
    val framerate: Float?
    var audioTrack: String
    var audioTrackSelectionMethod: AudioSelectionMethod
    var volume: Float
    /**
     * Bitrate bounds and starting bitrate, in kbps as the names state, and each of them may be
     * null.
     */
    var minBitrateKbps: Int?
    var maxBitrateKbps: Int?
    var startingBitrateKbps: Int?
    var ccTracks: List<TextTrack>
    var ccTrackSelected: String
    var ccTrackSelectionMethod: ClosedCaptionSelectionMethod
    val ccTracksChange: Stream<List<TextTrack>>
    var isBackground: Boolean?
    fun play()
    fun pause()
    fun stop()
    fun seekToLive()
    fun seekTo(position: Long)
    /**
     * The stream url and its format.
     */
    fun openUrl(url: String, format: StreamFormat)
}
