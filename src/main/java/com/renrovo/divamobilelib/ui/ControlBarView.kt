/*
 * Shows a player's current and total time as clock-style text and copies the same start, current
 * and duration values into uiService. onContextReady inflates the layout and binds the views.
 * onModulesProvided then subscribes to playback, metadata, chapter, seek and orientation events,
 * and each of them funnels into updateTimes. The seeking flag, set on seek start and cleared on
 * seek end, makes playback time events give way to the seek bar's position while the user drags.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.utils.PlayerServiceHub

import java.util.Calendar
import java.util.Locale

class ControlBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :  BasePlayerView(context, attrs, defStyleAttr) {

    internal var currentTimeText: FontTextView? = null
    internal var totalTimeText: FontTextView? = null
    /**
     * While true, playback time events are ignored, so only the seek bar's seeking events update
     * the text.
     */
    var seeking = false

    /**
     * Drops the hour when it is zero and pads it to two digits only above 9: 0h 7m 9s gives
     * "07:09", 1h 5m 3s gives "1:05:03", and 12h 0m 4s gives "12:00:04".
     */
    private fun formatTime(c: Calendar): String {
        val h = c.get(Calendar.HOUR_OF_DAY)
        val m = c.get(Calendar.MINUTE)
        val s = c.get(Calendar.SECOND)
        return when {
            h == 0 -> String.format(Locale.ITALY, "%1\$02d:%2\$02d", m, s)
            h > 9 -> String.format(Locale.ITALY, "%1\$02d:%2\$02d:%3\$02d", h, m, s)
            else -> String.format(Locale.ITALY, "%1\$d:%2\$02d:%3\$02d", h, m, s)
        }
    }

    /**
     * Removes the subscriptions registered with this view as owner before the base class disposes
     * the rest.
     */
    override fun disposeAll() {

        mediaPlayerService?.videoTimeUpdated()?.unsubscribeOwner(this)
        mediaPlayerService?.videoDurationUpdated()?.unsubscribeOwner(this)

        controlBarSeekView?.seekStart?.unsubscribeOwner(this)
        controlBarSeekView?.seekEnd?.unsubscribeOwner(this)
        controlBarSeekView?.seeking?.unsubscribeOwner(this)

        activityService?.onOrientationChanged?.unsubscribeOwner(this)

        super.disposeAll()
    }

    /**
     * The seek subscriptions in onModulesProvided read controlBarSeekView, which stays null until
     * this binding runs.
     */
    override fun onContextReady(context: Context) {
        View.inflate(this.context, R.layout.control_bar_view, this)

        vrIcon = findViewById(R.id.vr_icon)
        controlBarSeekView = findViewById(R.id.control_bar_seek_view)
        currentTimeText = findViewById(R.id.current_time_text)
        totalTimeText = findViewById(R.id.total_time_text)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        // Without a media player service nothing is subscribed and the text stays as inflated.
        val service = mediaPlayerService ?: return

        updateTimes(service.currentTime)

        service.videoTimeUpdated().subscribe(this) {
            if (seeking)
                return@subscribe

            updateTimes(it)
        }

        addDisposable(service.videoDurationUpdated().subscribe(this) {
            updateTimes(service.currentTime)
        })

        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal {
            updateTimes(service.currentTime)
        })

        addDisposable(controlBarSeekView?.seekStart?.subscribe(this) { n ->
            seeking = true
        })

        addDisposable(controlBarSeekView?.seekEnd?.subscribe(this) { n ->
            seeking = false
            // Reports the seek with the modal video mode, whether the hosting fragment is a
            // MulticamFragment, and whether a highlights filter other than NONE is set.
            analyticsService?.trackControlbarSeekClick(modulesProvider.modalVideoService.modalVideoMode, modulesProvider?.fragment is MulticamFragment, modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE)
        })

        addDisposable(controlBarSeekView?.seeking?.subscribe(this) {
            updateTimes(it)
        })

        addDisposable(chaptersService?.currentChapterChange?.subscribe(this) {
            updateTimes(service.currentTime)
        })

        addDisposable(activityService?.onOrientationChanged?.subscribe(this) { n ->
            updateTimes(service.currentTime)
        })
    }

    fun updateTimes(time:Long) {

        val chapters = chaptersService ?: return
        val player = mediaPlayerService ?: return

        // Times are shown relative to the current chapter when one is active
        if (chapters.hasChapters && chapters.currentChapter?.isFlagged == false) {
            val chapter = chapters.currentChapter ?: return

            // Converts the player time to an absolute timestamp and subtracts the chapter start,
            // so an absolute 1,030,000 with a chapter start of 1,000,000 shows 30,000.
            val ccStartTime = player.timeToAbsolute(time).time - chapter.startDate.time
            updateCurrentTimeText(ccStartTime)
            updateTotalTimeText(chapter.duration)
            uiService?.videoStartTime = chapter.startDate.time + chapter.offset
            uiService?.videoCurrentTime = ccStartTime
            uiService?.videoDurationTime = chapter.duration

        } else {
            // Also reached when the current chapter is null, because a null isFlagged never equals
            // false.
            updateCurrentTimeText(time)
            updateTotalTimeText(player.duration)
            // Missing metadata values count as 0.
            uiService?.videoStartTime = (videoMetadataService?.newVideoMetadataExtended?.timeCodeInWithOffset ?: 0L) + (videoMetadataService?.newVideoMetadataExtended?.triminWithOffset ?: 0L)
            uiService?.videoCurrentTime = time
            uiService?.videoDurationTime = player.duration
        }
    }

    fun updateCurrentTimeText(time: Long) {

        val ct = currentTimeText ?: return

        // A negative time keeps the text already shown instead of formatting it.
        ct.text = if (time >= 0)
            formatTime(AndroidUtils.TimestampUtils.toCalendar(time))
        else
            ct.text.toString()
    }

    fun updateTotalTimeText(time: Long) {

        val ct = totalTimeText ?: return

        // As with the current time, a negative duration leaves the previous text in place.
        ct.text = if (time >= 0)
            formatTime(AndroidUtils.TimestampUtils.toCalendar(time))
        else
            ct.text.toString()
    }

}
