/*
 * Turns control-bar actions into media player calls plus tracking. Pause and play report to ad
 * tracking when an ad is active or no DAI service exists, and to analytics otherwise. Each seek
 * rereads the interval from metadata, moves by that many seconds and clamps the target to the
 * first chapter's offset.
 */
package com.renrovo.divamobilelib.utils

import app.clean.isLiveWithoutDvr
import app.logging2.Logger
import com.renrovo.divamobilelib.services.ADVService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.DAIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService

class SeekController(
    private val mediaPlayer: MediaPlayerService?,
    private val analytics: AnalyticsDispatcher?,
    private val daiService: DAIService?,
    private val videoMetadataService: VideoMetadataService?,
    private val advService: ADVService?,
    private val chaptersService: ChaptersService?
) {

    companion object {
        const val DEFAULT_SEEK_SECONDS = 10
    }

    private var seekNextSeconds: Int = DEFAULT_SEEK_SECONDS
    private var seekPrevSeconds: Int = DEFAULT_SEEK_SECONDS

    private fun updateSeekIntervals() {
        // seekInterval is in milliseconds, is divided by 1000 and truncated. 15000 gives 15, 2500
        // gives 2, 500 gives 0 so the seek stays in place, and missing metadata gives 10.
        val newValue = (videoMetadataService?.videoMetadata?.behaviour?.seekInterval?.divide(java.math.BigDecimal.valueOf(1000L))?.toInt() ?: DEFAULT_SEEK_SECONDS)

        seekNextSeconds = newValue
        seekPrevSeconds = newValue
        Logger.debug("seekNext: $seekNextSeconds, seekPrev: $seekPrevSeconds")
    }

    fun pause() {
        // A null daiService counts as an ad being active, so only advService is notified.
        if (daiService == null || daiService.adActive) {
            advService?.trackAdPauseClick()
        } else {
            analytics?.trackControlbarPause(false, false, false)

        }

        mediaPlayer?.pause()
    }

    fun playOrGoLive() {
        //Actually forcing to go to live in case of dvr is false so we don't allow user to search to other values only the live
        val isDaiActive = daiService?.adActive != false

        if (!isDaiActive) {
            // Play is tracked only when the player reports it is not already playing.
            if (mediaPlayer?.isPlaying == false) {
                analytics?.trackControlbarPlay(false, false, false)
            }
        } else {
            advService?.trackAdPlayClick()
        }

        // Live streams without DVR jump to the live edge instead of resuming at the paused
        // position.
        val shouldGoToLive = videoMetadataService?.videoMetadata?.isLiveWithoutDvr == true
        if (shouldGoToLive) {
            mediaPlayer?.goToLive()
        } else {
            mediaPlayer?.play()
        }
    }

    fun seekForward() {
        // Refreshed before the null check on every seek, so metadata changes take effect on the
        // next press.
        updateSeekIntervals()
        if (mediaPlayer == null) return

        val currentPosition = mediaPlayer.currentTime

        analytics?.trackControlbarSeekClick(false, false, false)

        // At 30000 ms with a 10 s interval the target is 40000 ms.
        var destinationMS = currentPosition + seekNextSeconds * 1000

        // Never seek before the start of the first chapter
        chaptersService?.let { chProvider ->
            if (chProvider.hasChapters) {
                chProvider.chapters[0].let {
                    if (destinationMS < it.offset) {
                        destinationMS = it.offset
                    }
                }
            }
        }

        mediaPlayer.userSeekRequest(destinationMS)
    }

    fun seekBackward() {
        updateSeekIntervals()
        if (mediaPlayer == null) return

        val currentPosition = mediaPlayer.currentTime

        analytics?.trackControlbarSeekClick(false, false, false)

        // At 5000 ms with a 10 s interval this gives -5000. If the first chapter starts at 2000
        // the target becomes 2000, and with no chapters -5000 is passed on unchanged.
        var destinationMS = currentPosition - seekPrevSeconds * 1000

        // Never seek before the start of the first chapter
        chaptersService?.let { chProvider ->
            if (chProvider.hasChapters) {
                chProvider.chapters[0].let {
                    if (destinationMS < it.offset) {
                        destinationMS = it.offset
                    }
                }
            }
        }

        mediaPlayer.userSeekRequest(destinationMS)
    }
}
