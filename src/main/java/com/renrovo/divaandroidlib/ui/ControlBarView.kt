/*
 * Shows a playback control bar whose two text views display the current and total time, and passes
 * the same values on to uiService. After initViews inflates the layout and looks up the child
 * views, bindEngine registers this view on player events, seek events, chapter changes and one
 * engine stream, and every one of these paths ends in updateTime. The seeking flag is the shared
 * state: seekStart sets it and seekEnd clears it. While it is set, r3() ticks are ignored, so the
 * position being dragged stays on screen. unbindEvents detaches the player and seek listeners,
 * then calls the base class.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.utils.DateUtils
import java.util.Calendar
import java.util.Locale

class ControlBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ControlBarBaseView(context, attrs, defStyleAttr) {
    internal var currentTimeText: FontTextView? = null
    internal var totalTimeText: FontTextView? = null
    /**
     * True between a seekStart and the next seekEnd event; the r3() listener in bindEngine checks
     * it before updating.
     */
    var seeking: Boolean = false

    override fun initViews(context: Context) {
        View.inflate(this.context, ResourceIds.LayoutRes.control_bar_view, this)
        fullScreenToggler = findViewById(ResourceIds.IdRes.full_screen_toggler)
        vrIcon = findViewById(ResourceIds.IdRes.vr_icon)
        controlBarSeekView = findViewById(ResourceIds.IdRes.control_bar_seek_view)
        currentTimeText = findViewById(ResourceIds.IdRes.current_time_text)
        totalTimeText = findViewById(ResourceIds.IdRes.total_time_text)
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        super.bindEngine(divaEngine)
        mediaPlayerService?.apply {
            // Shows the value of y1() at once, so the texts are filled before the first event
            // arrives.
            updateTime(y1())
            r3().j1(this@ControlBarView) { if (!seeking) updateTime(it) }
            n3().j1(this@ControlBarView) {
                this@ControlBarView.updateTime(y1())
            }
            // The subscription is appended to the inherited disposables collection rather than
            // being detached in unbindEvents.
            this@ControlBarView.disposables = this@ControlBarView.disposables + engine?.t2()?.k1()?.n1 {
                updateTime(y1())
            }

            controlBarSeekView?.seekStart?.j1(this@ControlBarView) {
                seeking = true
            }
            controlBarSeekView?.seekEnd?.j1(this@ControlBarView) {
                seeking = false
                // Once the flag is cleared, the next r3() tick updates the texts again.
                analyticsService?.A2()
            }
            controlBarSeekView?.seeking?.j1(this@ControlBarView) {
                updateTime(it)
            }

            this@ControlBarView.disposables = this@ControlBarView.disposables + chaptersService?.p()?.j1(this@ControlBarView) { updateTime(y1()) }
        }
    }

    override fun unbindEvents() {
        mediaPlayerService?.apply {
            r3().r1(this@ControlBarView)
            n3().r1(this@ControlBarView)
        }
        controlBarSeekView?.apply {
            seekStart?.r1(this@ControlBarView)
            seekEnd?.r1(this@ControlBarView)
            seeking?.r1(this@ControlBarView)
        }
        super.unbindEvents()
    }

    fun updateTime(l: Long) {
        // If either service is missing, the method changes nothing.
        val chapters = chaptersService ?: return
        val player = mediaPlayerService ?: return

        // Inside a chapter, the times shown are relative to the chapter start
        if (chapters.r() && (chapters.o()?.h() == false)) {
            val cc = chapters.o() ?: return
            // For example, if m3(l).time is 90000 and the chapter starts at 60000, progressive is
            // 30000, and the total shown is cc.b().
            val progressive = player.m3(l).time - cc.e().time

            updateCurrentTimeText(progressive)
            updateTotalTimeText(cc.b())

            uiService?.q3(cc.e().time + cc.d())
            uiService?.m3(progressive)
            uiService?.o3(cc.b())
        } else {
            updateCurrentTimeText(l)
            updateTotalTimeText(player.A1())

            // If the date is missing or fails to parse, the fixed fallback is used; a missing
            // duration adds 0.
            val calendar = DateUtils.parseDate(videoDataService?.O0()?.G0())?.time ?: 1700101000000000
            val duration = videoDataService?.O0()?.N0() ?: 0L

            uiService?.q3(calendar + duration)
            uiService?.m3(l)
            uiService?.o3(player.A1())
        }
    }

    fun updateCurrentTimeText(l: Long) {
        val s = currentTimeText ?: return

        // A negative value keeps the current text, so the last time shown stays on screen.
        if (l < 0) {
            s.text = s.text.toString()
        } else {
            Commons.Dates.getCalendar(l).apply {
                s.text = formatTime(this)
            }
        }
    }

    fun updateTotalTimeText(l: Long) {
        val t = totalTimeText ?: return

        if (l < 0) {
            t.text = t.text.toString()
        } else {
            Commons.Dates.getCalendar(l).apply {
                t.text = formatTime(this)
            }
        }
    }

    /**
     * Hour 0 prints "mm:ss" (e.g. 2 min 5 s gives "02:05"). Otherwise one-digit hours stay
     * unpadded ("1:02:05") and two-digit hours print two digits.
     */
    private fun formatTime(calendar: Calendar): String {
        // Only the hour, minute and second are read, so any days or milliseconds in the calendar
        // are not shown.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val min = calendar.get(Calendar.MINUTE)
        val sec = calendar.get(Calendar.SECOND)

        return if (hour == 0)
            String.format(Locale.ITALY, "%1$02d:%2$02d", min, sec)
        else
            String.format(Locale.ITALY, if (hour > 9) "%1\$02d:%2\$02d:%3\$02d" else "%1\$d:%2\$02d:%3\$02d", hour, min, sec)
    }
}
