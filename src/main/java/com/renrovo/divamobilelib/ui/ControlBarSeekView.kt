/*
 * A seek bar for the player: a draggable handle inside a container bar, with a progress bar whose
 * width follows the handle's x. Player time and duration updates, chapter changes, orientation
 * changes and the core state flow each call refreshFromPlayer or seekToTime, which turn a time and
 * a duration into a pixel x. Touch drags go the other way: the handle's x becomes a time that is
 * sent to the player and emitted on the seek streams. When a chapter is current, times count from
 * its start, and a flagged chapter runs to the end of the stream. onContextReady must run before
 * onModulesProvided, which sets up the listeners that disposeAll removes.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ControlBarSeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {
    // UI Components
    private lateinit var handleBar: View
    private lateinit var containerBar: View
    private lateinit var progressBar: View
    private lateinit var handleContainer: ViewGroup

    // State
    private var dragging = false
    /**
     * Handle x minus the finger's raw x at touch down, so during a drag the handle keeps the point
     * where it was grabbed and does not jump under the finger.
     */
    private var dragOffset = 0

    // Animations
    private var pressAnimation: Animation? = null
    private var releaseAnimation: Animation? = null

    // Services
    private var mediaPlayer: MediaPlayerService? = null
    private var settings: SettingClean? = null
    private var dictionary: DictionaryClean? = null
    private var stringResolver: StringResolverService? = null
    private var chaptersService: ChaptersService? = null
    private var activityService: ActivityService? = null
    private var stateCollectorJob: Job? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    // Observables
    internal var seeking =  Stream<Long>()
    internal var seekStart = Stream<Long>()
    var seekEnd = Stream<Long>()

    // Constants
    private val handleSizeDp = 20
    /**
     * Distance in pixels from the right end within which the handle is treated as sitting at the
     * very end.
     */
    private val minBarWidth = 3

    fun isDragging(): Boolean = dragging

    /**
     * Shifts a player time into the current chapter's frame before placing the handle, and emits
     * seeking because eventChange is true.
     */
    fun seekToTime(time: Long) {
        val chapterStartTime = chaptersService?.currentChapter?.startDate?.time
        // Offset of the current chapter from the start of the stream, zero without a chapter
        val elapsed = if (chapterStartTime != null) chapterStartTime - (mediaPlayer?.timeToAbsolute(0)?.time ?: 0L) else 0L

        setHandlePosition(getHandlePositionForTime(time - elapsed, chapterDuration), true)
    }

    /**
     * Any missing service or current chapter returns early and leaves the handle where it is.
     */
    fun refreshFromPlayer() {
        val cs = chaptersService ?: return
        val mp = mediaPlayer ?: return
        val time = mp.currentTime

        if (cs.hasChapters) {
            val chapter = cs.currentChapter ?: return
            // A flagged chapter is measured from its start to the absolute end of the stream, not
            // by its own duration; chapterDuration uses the same rule, so positions and times stay
            // consistent.
            if (chapter.isFlagged) {
                val timeFromStart = mp.timeToAbsolute(time).time - chapter.startDate.time
                val allowedTime = (mp.timeToAbsolute(mp.duration).time - chapter.startDate.time)
                moveHandleToChapterTime(timeFromStart, allowedTime)
                moveHandleToPlaybackTime(timeFromStart, allowedTime)
            } else {
                val timeFromStart = mp.timeToAbsolute(time).time - chapter.startDate.time
                moveHandleToChapterTime(timeFromStart, chapter.duration)
                moveHandleToPlaybackTime(timeFromStart, chapter.duration)
            }
        } else {
            moveHandleToPlaybackTime(time, mp.duration)
        }
    }

    /**
     * Down, move, up and cancel are consumed by returning true, so the rest of the gesture keeps
     * coming to this listener; any other action returns false.
     */
    private fun handleTouch(view: View, e: MotionEvent): Boolean {
        when (e.actionMasked and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> onDragStart(e)
            MotionEvent.ACTION_MOVE -> onDragMove(e)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onDragEnd()
            else -> return false
        }
        return true
    }

    private fun moveHandleToChapterTime(time: Long, duration: Long) {
        // Player updates are ignored while the user drags, so the handle does not fight the
        // finger.
        if (dragging) return
        setHandlePosition(getHandlePositionForTime(time, duration))
    }

    private fun moveHandleToPlaybackTime(time: Long, duration: Long) {
        if (dragging) return
        setHandlePosition(getHandlePositionForTime(time, duration))
    }

    private fun setHandlePosition(position: Float, eventChange: Boolean = false) {
        var pos = position
        // The right limit is the container's right edge minus the handle width, which keeps the
        // whole handle inside the bar.
        val max = containerBar.x + containerBar.width - AndroidUtils.DimensionUtils.dpToPx(context, handleSizeDp)
        if (pos > max)
            pos = max

        // The floor is checked after the ceiling, so if the bar is narrower than the handle the
        // position ends at 0.
        if (pos < 0)
            pos = 0f

        handleContainer.x = pos
        updateProgressBarWidth()
        // The emitted time is read from the clamped position, not the requested one.
        if(eventChange) seeking.emit(getTimeFromPositionPoint())
    }

    private fun updateProgressBarWidth() {
        progressBar.layoutParams.width = handleContainer.x.toInt()
        // Assigning layoutParams back makes the view request a new layout, so the changed width
        // takes effect.
        progressBar.layoutParams = progressBar.layoutParams
    }

    private fun applyColours() {
        // Nothing is coloured until both settings and stringResolver are set; a colour that does
        // not parse falls back to a fixed one.
        if (settings == null || stringResolver == null) return
        val controlColour = settings!!.colours?.controlbarProgressBarBg
        val bg = AndroidUtils.ColorUtils.parseColor(controlColour) ?: Color.parseColor("#EEE60C")
        AndroidUtils.ColorUtils.setDrawableColor(handleBar.background, bg)
        progressBar.setBackgroundColor(bg)
    }

    private val chapterDuration: Long
        get() {
            // Returns 0 when a service or current chapter is missing; getTimeFromPositionPoint
            // then adds no time from the handle's position.
            val cs = chaptersService ?: return 0
            val mp = mediaPlayer ?: return 0
            val currentPosition = mp.currentTime

            return if (!cs.hasChapters) {
                mp.duration
            } else {
                val chapter = cs.currentChapter ?: return 0
                if (chapter.isFlagged) {
                    (mp.timeToAbsolute(mp.duration).time - chapter.startDate.time)
                } else {
                    chapter.duration
                }
            }
        }

    private fun getHandlePositionForTime(timeMillis: Long, duration: Long): Float {
        // Returns 0 when no media player is attached.
        mediaPlayer ?: return 0f
        // With no positive duration passed the handle stays where it is. Otherwise time/duration
        // scales the bar width, so 30000/120000 of 600 px is 150.
        return if (duration <= 0) handleContainer.x else containerBar.width * (timeMillis / duration.toFloat())
    }

    private fun onDragMove(e: MotionEvent) {
        if (!dragging) return
        val x = e.rawX.toInt()
        // Example: handle at 200 and finger down at 230 gives dragOffset -30; moving the finger to
        // 280 puts the handle at 250.
        setHandlePosition((x + dragOffset).toFloat(), true)
        updateProgressBarWidth()
    }

    private fun onDragEnd() {
        if (!dragging) return
        dragging = false
        handleBar.startAnimation(releaseAnimation)
        // The player is asked to seek only on release; during the drag only the seeking stream
        // carries the time.
        mediaPlayer?.userSeekRequest(getTimeFromPositionPoint())
        seekEnd.emit(getTimeFromPositionPoint())
    }

    private fun onDragStart(e: MotionEvent) {
        // A second touch down during a drag is ignored, so dragOffset keeps its first value.
        if (dragging) return
        dragging = true
        val x = e.rawX.toInt()
        dragOffset = handleContainer.x.toInt() - x
        handleBar.startAnimation(pressAnimation)
        seekStart.emit(getTimeFromPositionPoint())
    }

    private fun syncHandleWithPlayer(mp: MediaPlayerService) {
        // Uses the raw player time and duration with no chapter offset.
        setHandlePosition(getHandlePositionForTime(mp.currentTime, mp.duration))
    }

    /**
     * Reverses getHandlePositionForTime and adds the chapter's offset from the stream start.
     * Example: width 600, handle at 150, chapter duration 120000 and chapter offset 60000 give
     * 60000 + 30000 = 90000.
     */
    fun getTimeFromPositionPoint(): Long {
        val mp = mediaPlayer ?: return 0
        val cs = chaptersService
        val chapter = cs?.currentChapter
        var resultTime: Long = 0

        if (chapter != null) {
            resultTime = chapter.startDate.time - mp.timeToAbsolute(0).time
        }

        var point = handleContainer.x

        if (containerBar.width - point < minBarWidth) {
            // force max value cause 1 pixel of difference make us to seek to the nearest time
            // point that is not precise.
            point = containerBar.width.toFloat()
        }

        // A handle at the far left returns only the chapter offset.
        if (point == 0f) return resultTime + 0
        resultTime += ((point / containerBar.width.toFloat()) * chapterDuration).toLong()
        return resultTime
    }

    /**
     * Unsubscribes from the player and activity service, removes the touch and layout listeners,
     * cancels the state job and disposes the streams before the base class cleans up its
     * disposables.
     */
    override fun disposeAll() {
        dictionary = null
        activityService?.onOrientationChanged?.unsubscribeOwner(this)
        activityService = null
        mediaPlayer?.videoDurationUpdated()?.unsubscribeOwner(this)
        mediaPlayer?.videoTimeUpdated()?.unsubscribeOwner(this)
        mediaPlayer = null
        stringResolver = null
        handleContainer.setOnTouchListener(null)
        stateCollectorJob?.cancel()
        stateCollectorJob = null
        layoutChangeListener?.let { containerBar.removeOnLayoutChangeListener(it) }
        layoutChangeListener = null
        chaptersService = null
        seekStart.dispose()
        seekEnd.dispose()
        seeking.dispose()
        settings = null
        super.disposeAll()
    }

    /**
     * Loads the press and release animations and inflates the layout; the lateinit views are set
     * here, so nothing that touches them may run earlier.
     */
    override fun onContextReady(context: Context) {
        this.pressAnimation = AnimationUtils.loadAnimation(
            getContext(),
            R.anim.barHandlePress
        )
        this.releaseAnimation = AnimationUtils.loadAnimation(
            getContext(),
            R.anim.barHandleRelease
        )

        inflate(getContext(), R.layout.controlBarSeek, this)

        handleBar = findViewById(R.id.barHandle)
        containerBar = findViewById(R.id.barContainer)
        progressBar = findViewById(R.id.barProgress)
        handleContainer = findViewById(R.id.handleContainer)
    }

    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        // New streams are created here, so subscribers must subscribe again after each call.
        this.seekStart = Stream<Long>()
        this.seekEnd = Stream<Long>()
        this.seeking = Stream<Long>()
        this.mediaPlayer = modulesProvider.mediaPlayerService
        this.settings = modulesProvider.configuration.setting
        this.dictionary = modulesProvider.configuration.dictionary
        this.stringResolver = modulesProvider.stringResolverService
        this.chaptersService = modulesProvider.chaptersService
        this.activityService = modulesProvider.activityService

        // Without a media player the touch listener, observers and state collector are never
        // installed.
        val mp = mediaPlayer ?: return

        applyColours()
        // Deferred with post so the first sync runs after a layout pass, when the bars should have
        // real widths.
        post { syncHandleWithPlayer(mp) }

        mp.videoDurationUpdated().observeOnUi(this) {
            refreshFromPlayer()
        }
        mp.videoTimeUpdated().observeOnUi(this) {
            refreshFromPlayer()
        }
        chaptersService?.currentChapterChange?.subscribe(this) {
            refreshFromPlayer()
        }.also { addDisposable(it) }
        activityService?.onOrientationChanged?.subscribe(this) {
            refreshFromPlayer()
        }.also { addDisposable(it) }

        // Any earlier collector is cancelled, so calling this again does not leave two collectors
        // running.
        stateCollectorJob?.cancel()
        stateCollectorJob = modulesProvider.fragment.lifecycleScope.launch {
            modulesProvider.fragment.api.coreApi.stateFlow.collect(SeekCollector(this@ControlBarSeekView, mp))
        }

        handleContainer.setOnTouchListener { v, e -> handleTouch(v, e) }
        // Likewise the previous layout listener is removed before the new one is added.
        layoutChangeListener?.let { containerBar.removeOnLayoutChangeListener(it) }
        layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> updateProgressWidth(modulesProvider, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }
            .also { containerBar.addOnLayoutChangeListener(it) }
    }

    companion object {
        private fun updateProgressWidth(
            modulesProvider: PlayerServiceHub,
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Zero widths from layouts before measuring are skipped, so the last positive width is
            // kept.
            if (view.width > 0)
                modulesProvider.uiService.progressBarWidth = view.width
        }
    }
}
