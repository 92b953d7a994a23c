/*
 * Serves as the IMA dynamic ad insertion stream player. Stream URLs that the SDK asks it to load
 * are emitted on urlEvent for the actual player, and ExoPlayer ID3 TXXX frames are forwarded to
 * every registered callback as user text. Reported progress is whatever the owner last stored in
 * videoProgress. Ad break, ad period, pause, resume and seek calls are only logged. dispose
 * disposes urlEvent and empties the callbacks.
 */
package com.renrovo.divamobilelib.services

import app.logging2.Logger
import com.renrovo.divamobilelib.events.Stream
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback
import com.google.android.exoplayer2.metadata.Metadata as MetadataEvent
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame as TextFrame

class DAIPlayer : VideoStreamPlayer {
    var videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY
    /**
     * Each add or remove replaces the list instead of mutating it, so a forEach already running
     * over the old list is unaffected.
     */
    private var callbacks: List<VideoStreamPlayerCallback> = listOf()

    override fun addCallback(callback: VideoStreamPlayerCallback?) {
        if (callback == null) return
        this.callbacks = this.callbacks + callback
    }

    fun dispose() {
        urlEvent.dispose()
        callbacks = listOf()
    }

    fun exoplayerMetadataReceive(metadata: MetadataEvent) {
        // Only TextInformationFrame entries with id TXXX pass. For example, two TXXX frames plus
        // one other frame give two onUserTextReceived calls per callback.
        for (k in 0 until metadata.length()) {
            val meta = metadata[k]
            when(meta) {
                is TextFrame -> {
                    if (meta.id == "TXXX") {
                        callbacks.forEach {
                            Logger.debug("Meta ${meta.value}")
                            it.onUserTextReceived(meta.value)
                        }
                    }
                }
            }
        }
    }

    override fun getContentProgress(): VideoProgressUpdate {
        return videoProgress
    }

    override fun getVolume(): Int {
        // Reported as a fixed 100 whatever the real player's volume is.
        return 100
    }

    val urlEvent = Stream<String>()

    override fun loadUrl(s: String?, list: List<HashMap<String, String>>?) {
        // A null URL is dropped, and only the URL string is emitted, not the list argument.
        if (s == null) return
        urlEvent.emit(s)
    }

    override fun onAdBreakEnded() {
        Logger.debug("dai ad break ended")
    }

    override fun onAdBreakStarted() {
        Logger.debug("dai ad break started")
    }

    override fun onAdPeriodEnded() {
        Logger.debug("dai ad period ended")
    }

    override fun onAdPeriodStarted() {
        Logger.debug("dai ad period started")
    }

    override fun pause() {
        Logger.debug("dai ad break pause")
    }

    override fun removeCallback(callback: VideoStreamPlayerCallback?) {
        if (callback == null) return
        // List minus removes only the first equal element.
        this.callbacks = this.callbacks - callback
    }

    override fun resume() {
        Logger.debug("dai ad break resume")
    }

    override fun seek(position: Long) {
        Logger.debug("dai requested seek at $position")
    }
}
