/*
 * Receives player events: play, mute and volume changes, seek requests and completions, positions,
 * and State changes.
 */
package app.player

import com.renrovo.divacorelib.models.State

interface PlayerListener {
    fun onPlayingChanged(isPlaying: Boolean)
    fun onMutedChanged(muted: Boolean)
    fun onSeekRequested(target: SeekTarget)
    fun onSeekCompleted(position: PlaybackTime)
    fun onVolumeChanged(volume: Float)
    fun onSeek(time: PlaybackTime)
    fun onStateChanged(state : State)
}
