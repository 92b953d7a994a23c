/*
 * Drives a draggable seek handle over a progress track, mapping the handle's x position to a
 * playback time and back. Touch events on the handle container start, move and stop a drag. While
 * a drag is active, position updates from playback are ignored, and the seeking, seekStart and
 * seekEnd observables report the time under the handle. Outside a drag, seek events from the
 * player provider and chapter changes call syncPosition, which turns the player position into a
 * chapter-relative offset when the timeline is chapter based. bindEngine needs the views that
 * initViews inflates, and release undoes what bindEngine wires up.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.events.subscribe
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.dpToPx
import com.renrovo.divaandroidlib.utils.setColor

class ControlBarSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : BaseDivaView(context, attrs, defStyleAttrs) {

    private lateinit var handleBar: View
    private lateinit var containerBar: View
    private lateinit var progressBar: View
    private lateinit var handleContainer: ViewGroup

    private var dragging: Boolean = false
    /**
     * Gap between the handle's x and the finger's raw x, captured at drag start so the handle
     * keeps its grip point instead of snapping its left edge under the finger; a handle at 100
     * touched at 130 gives -30.
     */
    private var dragOffset: Int = 0

    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null

    private var playbackProvider: PlayerProvider? = null
    private var skin: SettingsService? = null
    private var eventHub: VocabularyService? = null
    private var styleProvider: StringResolverService? = null
    private var timeline: ChaptersService? = null

    /**
     * Emitted only from setHandlePosition when its flag is true, that is during a drag or from
     * seekToTime.
     */
    internal var seeking = Observable<Long>()

    internal var seekStart = Observable<Long>()

    /**
     * Emitted by commitSeek and stopDrag, each time with the time under the handle.
     */
    var seekEnd = Observable<Long>()

    /**
     * Clamps x to between 0 and the container's right edge minus handleoffsetdp in pixels, then
     * stretches the progress bar to match. Playback-driven callers pass false, so their updates
     * are not echoed on seeking.
     */
    private fun setHandlePosition(newpos: Float, ignoreOverflow: Boolean) {
        var newposclampled = newpos;
        // Container at x 0 with width 500 and a 20dp offset at density 2 (40px) gives 460, so a
        // request of 480 lands on 460.
        val rightextreme = containerBar.x + containerBar.width - dpToPx(context, handleoffsetdp)
        if (newposclampled > rightextreme) {
            newposclampled = rightextreme
        }

        if (newposclampled < 0) {
            newposclampled = 0.0f
        }

        handleContainer.x = newposclampled

        updateProgressWidth()

        if (ignoreOverflow)
            seeking.emit(getTimeFromPositionPoint())

    }

    /**
     * Progress width is the handle's x truncated to whole pixels; assigning layoutParams back
     * requests a new layout.
     */
    private fun updateProgressWidth() {
        val pars = progressBar.layoutParams
        pars.width = handleContainer.x.toInt()
        progressBar.layoutParams = progressBar.layoutParams
    }

    //region style & features

    private fun applyColors() {
        // Without a theme nothing is recoloured; a missing scheme or key falls back to colour 0
        // for both the handle and the progress bar.
        skin?.theme() ?: return
        val sp = styleProvider ?: return
        val sk = skin?.theme()?.colorScheme()
        val color = sk?.colorOf("controlbarProgressBarBg", sp) ?: 0
        setColor(handleBar.background, color)
        progressBar.setBackgroundColor(color)
    }

    //endregion

    //region helpers

    val isDragging: Boolean
        get() = dragging

    /**
     * Same seek and emit as the end of a drag, but it leaves dragging and the animations
     * untouched.
     */
    fun commitSeek() {
        playbackProvider?.seekTo(getTimeFromPositionPoint())
        seekEnd.emit(getTimeFromPositionPoint())
    }

    /**
     * Chapter-based with an end time: span from chapter start to the date of the media end.
     * Without an end time: the chapter's own duration. No chapter gives 0, and so does an unbound
     * timeline or player; non-chapter timelines use the player's duration.
     */
    private fun getPlaybackDuration(): Long {
        val tl = timeline ?: return 0
        val pb = playbackProvider ?: return 0
        val pos = pb.currentPosition()
        return if (tl.isChapterBased()) {
            val c = tl.currentChapter()
            when {
                c == null -> 0
                c.hasEndTime() -> pb.dateAt(pb.duration()).time - c.startTime().time
                else -> c.duration()
            }
        } else pb.duration()
    }

    /**
     * Linear map from time to pixels: time 30000 of 120000 on a 400px container gives x 100;
     * without a player it returns 0.
     */
    private fun computePosition(time: Long, duration: Long): Float {
        val pb = playbackProvider ?: return 0.0f
        // While the passed duration is not positive the handle keeps its current x.
        return if (duration <= 0L) {
            handleContainer.x
        } else {
            containerBar.width.toFloat() * (time.toFloat() / duration.toFloat())
        }
    }

    /**
     * Inverse of computePosition: fraction of the container width times getPlaybackDuration, plus
     * the current chapter's start offset from the player's date at 0. Handle at 100 of 400px,
     * duration 120000 and offset 5000 give 35000.
     */
    fun getTimeFromPositionPoint(): Long {
        val tl = playbackProvider ?: return 0

        val chapter = timeline?.currentChapter()
        val timestart = if (chapter != null) (chapter.startTime().time - tl.dateAt(0).time) else 0L

        var handlePos = handleContainer.x
        // Snap to the end when the handle is within a few pixels of it
        if ((containerBar.width - handlePos) < minHandleWidth)
            handlePos = containerBar.width.toFloat()
        if (handlePos == 0.0f)
            return timestart

        val perc = handlePos / containerBar.width
        return (perc * getPlaybackDuration()).toLong() + timestart
    }

    //endregion

    //region event handlers/callbacks

    private val handleoffsetdp = 20
    private val minHandleWidth = 3

    /**
     * Reports each non-zero container width to the engine's UI service; widths of 0 seen before
     * layout are skipped.
     */
    private val containerLayoutListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        if (view.width > 0)
            engine?.uiService()?.setContainerWidth(view.width)
    }

    /**
     * Ignored unless startDrag ran first; adding the stored offset keeps the grip point under the
     * finger.
     */
    private fun onDrag(motionEvent: MotionEvent) {
        if (!dragging) return

        setHandlePosition((motionEvent.rawX.toInt() + dragOffset).toFloat(), true)
        updateProgressWidth()
    }

    /**
     * The guard makes a second UP or CANCEL a no-op, so the player is seeked once per drag.
     */
    private fun stopDrag() {
        if (!dragging) return
        dragging = false
        handleBar.startAnimation(hideAnimation)
        playbackProvider?.seekTo(getTimeFromPositionPoint())
        seekEnd.emit(getTimeFromPositionPoint())
    }

    /**
     * seekStart carries the time under the handle before any movement.
     */
    private fun startDrag(motionEvent: MotionEvent) {
        if (dragging) return
        dragging = true
        dragOffset = handleContainer.x.toInt() - motionEvent.rawX.toInt()
        handleBar.startAnimation(showAnimation)
        seekStart.emit(getTimeFromPositionPoint())
    }

    private fun handleTouch(v: View, motionEvent: MotionEvent): Boolean {
        // Masking drops the pointer-index bits so multi-touch events still match; unhandled
        // actions return false and pass on.
        when (motionEvent.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> startDrag(motionEvent)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> stopDrag()
            MotionEvent.ACTION_MOVE -> { onDrag(motionEvent); return true }
            else -> return false
        }
        return true
    }

    //endregion

    private fun updateFromPlaybackSeek(currentPosition: Long, duration: Long) {
        // While the finger holds the handle, playback positions must not move it.
        if (dragging) return
        setHandlePosition(computePosition(currentPosition, duration), false)
    }

    private fun updateFromPlaybackProgress(currentPosition: Long, duration: Long) {
        if (dragging) return
        setHandlePosition(computePosition(currentPosition, duration), false)
    }

    /**
     * Undoes the subscriptions and listeners set in bindEngine and disposes the observables;
     * bindEngine creates fresh ones, so the view can be bound again.
     */
    override fun release() {
        eventHub?.onVocabularyChanged()?.unsubscribe(this)
        eventHub = null
        playbackProvider?.onSeeking()?.unsubscribe(this)
        playbackProvider?.onSeekEnd()?.unsubscribe(this)
        playbackProvider = null
        styleProvider = null
        handleContainer.setOnTouchListener(null)
        containerBar.removeOnLayoutChangeListener(containerLayoutListener)
        timeline = null
        seekStart.dispose()
        seekEnd.dispose()
        seeking.dispose()
        skin = null
        super.release()
    }

    override fun initViews(context: Context) {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.handle_show)
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.handle_hide)
        inflate(getContext(), R.layout.control_bar_seek, this)
        handleBar = findViewById(R.id.barHandle)
        containerBar = findViewById(R.id.barContainer)
        progressBar = findViewById(R.id.barProgress)
        handleContainer = findViewById(R.id.handleContainer)
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        // Fresh observables on each bind mean listeners from an earlier binding must subscribe
        // again.
        seekStart = Observable<Long>()
        seekEnd = Observable<Long>()
        seeking = Observable<Long>()
        playbackProvider = divaEngine.playerProvider();
        skin = divaEngine.settingsService()
        eventHub = divaEngine.vocabularyService()
        styleProvider = divaEngine.stringResolverService()
        timeline = divaEngine.chaptersService()

        val b = playbackProvider
        // Without a player the method stops here, leaving touch and layout listeners unattached.
        if (b == null)
            return
        applyColors()
        eventHub?.onVocabularyChanged()?.let {
            it.subscribeNoArgs(this) { applyColors() }
        }
        // Posted so it runs after layout, when containerBar has its real width.
        post { setHandlePosition(computePosition(b.currentPosition(), b.duration()), false) }

        b.onSeeking().let {
            subscribe(it, this) {
                syncPosition()
            }
        }
        b.onSeekEnd().let {
            subscribe(it, this) {
                syncPosition()
            }
        }
        // The chapter subscription's disposable is collected in disposables.
        disposables = disposables + timeline?.chapterChanged()?.let {
            it.subscribeDisposable(this) {
                syncPosition()
            }
        }
        handleContainer.setOnTouchListener { view, motionEvent -> handleTouch(view, motionEvent) }
        containerBar.addOnLayoutChangeListener(containerLayoutListener)
    }

    //region ChaptersService interactions

    fun syncPosition() {
        // Returns without moving the handle when the timeline or player is unbound, or when a
        // chapter-based timeline has no current chapter.
        val tl = timeline ?: return
        val pb = playbackProvider ?: return
        val pos = pb.currentPosition()
        if (tl.isChapterBased()) {
            val c = tl.currentChapter() ?: return

            if (c.hasEndTime()) {
                // pos has the media time inside the current window (without the chapter duration, just the
                // video duration), so we introduce cpos in the seekbar update
                val cpos = pb.dateAt(pos).time - c.startTime().time
                // Runs to the date of the media end, matching getPlaybackDuration for chapters
                // with an end time.
                val duration = pb.dateAt(pb.duration()).time - c.startTime().time
                updateFromPlaybackSeek(cpos, duration)
                updateFromPlaybackProgress(cpos, duration)
            }
            else {
                val cpos = pb.dateAt(pos).time - c.startTime().time
                updateFromPlaybackSeek(cpos, c.duration())
                updateFromPlaybackProgress(cpos, c.duration())
            }
        }
        else {
            // Non-chapter timelines use the raw position and the full player duration.
            updateFromPlaybackProgress(pos, pb.duration())
        }
    }

    //endregion

    fun seekToTime(time: Long) {
        var prog = 0L
        val c = timeline?.currentChapter()
        if (c != null)
            // The chapter start offset from the player's date at 0 makes time chapter-relative
            // before mapping; only seeking is emitted, and commitSeek does the player seek.
            prog = c.startTime().time - (playbackProvider?.dateAt(0)?.time ?: 0L)
        setHandlePosition(computePosition(time - prog, getPlaybackDuration()), true);
    }

    fun seekBackPercent(percent: Float) {
        // Uses the full player duration rather than the chapter's: a duration of 200000 and 10
        // percent step back 20000.
        val millis: Float = (playbackProvider?.duration() ?: 0L) / 100 * percent
        val seek = ((playbackProvider?.currentPosition() ?: 0L) - millis).toLong()
        seekToTime(seek)

    }

    fun seekForwardPercent(percent: Float) {
        // Mirrors seekBackPercent, adding the step to the current position before handing it to
        // seekToTime.
        val millis: Long = ((playbackProvider?.duration() ?: 0L) / 100 * percent).toLong()
        val seek = ((playbackProvider?.currentPosition() ?: 0L) + millis)
        seekToTime(seek)
    }
}
