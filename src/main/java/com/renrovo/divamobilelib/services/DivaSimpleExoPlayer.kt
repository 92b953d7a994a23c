/*
 * Wraps an ExoPlayer built from the given renderers factory and track selector so that every
 * command is posted to a Handler on the main looper and runs there later, in the order it was
 * called. Reads of position, duration, rate and volume go straight to the player without posting,
 * so they may not yet reflect a command just issued. The init block registers the constructor
 * listener, and dispose removes it and releases the player.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceView
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.text.TextOutput

class DivaSimpleExoPlayer(
    context: Context,
    renderersFactory: RenderersFactory,
    trackSelector: TrackSelector,
    val listener: Player.Listener,
    val output: MetadataOutput
) {

    // members
    private val mainLooper: Looper = Looper.getMainLooper()
    // every change to the player is posted to the main thread
    private val mainHandler = Handler(mainLooper)
    /**
     * Set and cleared only inside posted blocks, so it changes on the main thread some time after
     * the call returns.
     */
    var textOutput: TextOutput? = null
    private val player: ExoPlayer =
        ExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build()

    // properties
    fun get(): ExoPlayer = player
    /**
     * Read on the calling thread without posting, so right after seekTo it can still return the
     * old position until the posted seek has run.
     */
    val currentPosition: Long get() = player.currentPosition
    val duration: Long get() = player.duration
    val playWhenReady: Boolean get() = player.playWhenReady
    val playbackRate: Float get() = player.playbackParameters.speed
    val volume: Float get() = player.volume

    // methods
    fun addListener(listener: Player.Listener) {
        mainHandler.post { player.addListener(listener) }
    }

    fun addTextOutput(listener: TextOutput) {
        mainHandler.post { textOutput = listener }
    }

    /**
     * Removal and release share one posted block, so they run back to back after every command
     * queued earlier.
     */
    fun dispose() {
        mainHandler.post {
            player.removeListener(listener)
            player.release()
        }
    }

    fun pause() {
        mainHandler.post { player.pause() }
    }

    fun play() {
        mainHandler.post { player.play() }
    }

    /**
     * Setting the source and preparing share one posted block, so no other queued command runs
     * between them, and a play() called afterwards runs once preparing has started.
     */
    fun prepare(mediaSource: MediaSource) {
        mainHandler.post {
            player.setMediaSource(mediaSource)
            player.prepare()
        }
    }

    fun removeTextOutput(listener: TextOutput) {
        mainHandler.post { textOutput = null }
    }

    fun seekTo(positionMs: Long) {
        mainHandler.post { player.seekTo(positionMs) }
    }

    fun seekToDefaultPosition() {
        mainHandler.post { player.seekToDefaultPosition() }
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        mainHandler.post { player.playWhenReady = playWhenReady }
    }

    fun setPlaybackRate(speed: Float) {
        mainHandler.post { player.setPlaybackParameters(PlaybackParameters(speed) ) }
    }

    fun setSeekParameters(p: SeekParameters?) {
        mainHandler.post { player.setSeekParameters(p) }
    }

    fun setVideoSurface(surface: Surface?) {
        mainHandler.post { player.setVideoSurface(surface) }
    }

    fun setVideoSurfaceView(view: SurfaceView?) {
        mainHandler.post { player.setVideoSurfaceView(view) }
    }

    fun setVolume(volume: Float) {
        mainHandler.post { player.volume = volume }
    }

    /**
     * Posted while the constructor runs, so the listener and previous-sync seeking are applied
     * before any command a caller posts later.
     */
    init {
        mainHandler.post {
            player.addListener(listener)
            player.setSeekParameters(SeekParameters.PREVIOUS_SYNC)
        }
    }
}
