/*
 * Shows a horizontal, bottom-anchored list of play-by-play events over the player and lets the
 * user seek by tapping one. onContextReady inflates the layout and list, then onModulesProvided
 * takes services from the PlayerServiceHub and wires the adapter, fling tracking, touch overlay
 * and buffering indicator; disposeAll undoes that wiring. The panel is shown or hidden by applying
 * one of two ConstraintSets built from a shared base, animated through TransitionManager, while
 * uiService.timelineIsOpen holds the open state shared with other code. Opening scrolls the list
 * to the event whose timecode is nearest the player's current absolute time, found by binary
 * search over events.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.bridge.ViewClickInstrumentation

import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.MulticamService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import android.view.GestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub

import java.util.Date

import kotlin.math.abs
import kotlin.math.roundToInt

class TimelineConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseModuleView(context, attrs, defStyle) {

    /**
     * openTimeline posts its delayed show through these handlers, and hideTimeline cancels them
     * before hiding.
     */
    var handlers = BackgroundDispatcher()

    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * Set by openTimeline and read by secondsOpenFor to report how long the panel stayed open.
     */
    private var openTimeMillis: Long = 0
    /**
     * Elapsed milliseconds are rounded to whole seconds, for example 2500 ms gives 3.
     */
    val secondsOpenFor: Int get() = ((System.currentTimeMillis() - openTimeMillis) / 1000.0).roundToInt()

    private var timelineEnabled = false

    val timelineRecyclerView: RecyclerView? get() = recyclerView
    private var recyclerView: RecyclerView? = null
    private var adapter: TimelineAdapter? = null
    /**
     * Must be sorted by timecode ascending, because findEventIndex binary-searches it.
     */
    private var events: List<PlayByPlay> = emptyList()
    private var panel: View? = null

    private var messageView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var touchOverlay: View? = null
    private var onAnimationStartedListener: OnAnimationStartedListener? = null
    private var onTimelineOnScreenListener: OnTimelineOnScreenListener? = null
    private var dictionary: DictionaryClean? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var analyticsDispatcher: AnalyticsDispatcher? = null
    private var settings: SettingClean? = null
    private var multicamService: MulticamService? = null
    private var uiService: UIService? = null

    /**
     * Closes at once with no transition: it returns early only when uiService reports closed, sets
     * the flag before moving the panel, and does not notify onTimelineOnScreenListener.
     */
    fun closeTimeline() {
        if (uiService?.timelineIsOpen == false) return
        uiService?.timelineIsOpen = false
        getListHiddenConstraints().applyTo(this)
        panel?.visibility = View.GONE

        trackTimelineClosed()
    }

    /**
     * Animated close: timelineIsOpen is not cleared here but in the transition's end callback,
     * which also notifies the on-screen listener.
     */
    fun hideTimeline() {
        this.handlers.cancelAll()
        trackTimelineClosed()
        val transition = createTimelineTransition(false)
        transition.excludeChildren(recyclerView, true)
        // beginDelayedTransition must come before the constraint and visibility changes so the
        // transition captures and animates them.
        TransitionManager.beginDelayedTransition(this, transition)
        getListHiddenConstraints().applyTo(this)
        panel?.visibility = View.GONE
        uiService?.modalDismiss = true
    }

    /**
     * Scrolls first, then defers the animated show by 10 ms on the main handler;
     * getClosestEventPosition returns -1 only when there is no player service or current time.
     */
    fun openTimeline() {
        openTimeMillis = System.currentTimeMillis()
        if (getClosestEventPosition() != -1) {
            recyclerView?.scrollToPosition(getClosestEventPosition())
        }
        this.handlers.mainHandler.postDelayed({
            showTimelineNow()
        }, 10)
    }

    /**
     * Reads false when no uiService is attached, such as before onModulesProvided or after
     * disposeAll.
     */
    val isTimelineOpen: Boolean
        get() = uiService?.timelineIsOpen ?: false


    fun trackTimelineClosed() {
        val seconds = this.secondsOpenFor
        analyticsDispatcher?.trackTimelineClose(seconds)
    }

    /**
     * notifyDataSetChanged triggers the observer registered in onModulesProvided, which rescrolls
     * to the closest event while the panel is open.
     */
    fun setEvents(events: List<PlayByPlay>) {
        this.events = events
        adapter?.notifyDataSetChanged()
    }

    /**
     * Binary search by timecode that returns the match index, or -(insertion point + 1) when
     * absent. Example: timecodes 100, 200, 300 and key 240: mid 1 is smaller so low becomes 2, mid
     * 2 is larger so high becomes 1, giving -3; an empty list gives -1.
     */
    private fun findEventIndex(list: List<PlayByPlay>, key: Date): Int {
        var low = 0
        var high = list.size - 1
        while (low <= high) {
            // ushr binds looser than +, so this is (low + high) shifted right by one, which stays
            // correct even if the sum overflows Int.
            val mid = low + high ushr 1
            val midVal = list[mid].timecodeValue
            val cmp = midVal?.compareTo(key) ?: 0
            if (cmp < 0) {
                low = mid + 1
                continue
            }
            if (cmp <= 0) {
                return mid
            }
            high = mid - 1
        }

        return -(low + 1)
    }

    class TimelineViewHolder(var timelineCard: TimelineCardView) :
        RecyclerView.ViewHolder(timelineCard)

    /**
     * The start callback reports both directions to onAnimationStartedListener; the end callback
     * acts only when closing, because opening sets the flag and notifies directly in
     * showTimelineNow.
     */
    private fun createTimelineTransition(isOpening: Boolean): Transition {
        val result = AutoTransition()
        result.ordering = TransitionSet.ORDERING_TOGETHER
        result.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                this@TimelineConstraintLayout.onAnimationStartedListener?.onAnimationStarted(isOpening)
            }

            override fun onTransitionEnd(transition: Transition) {
                if (this@TimelineConstraintLayout.uiService == null) return
                if (!isOpening) {
                    this@TimelineConstraintLayout.uiService!!.timelineIsOpen = false
                    this@TimelineConstraintLayout.onTimelineOnScreenListener?.onVisibilityChanged(this@TimelineConstraintLayout.uiService!!.timelineIsOpen)
                }
            }

            override fun onTransitionCancel(transition: Transition) {

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }
        })
        return result
    }

    private inner class TimelineAdapter : RecyclerView.Adapter<TimelineViewHolder>() {

        private fun isActive(e: PlayByPlay): Boolean {
            return false
        }

        private fun isHighlighted(e: PlayByPlay): Boolean {
            return false
        }

        private fun onEventClick(e: PlayByPlay, layout: TimelineConstraintLayout, v: View) {
            ViewClickInstrumentation.trackClick(v)
            // The body must be a PlayByPlayBodyPbpCom; any other body type throws
            // ClassCastException here.
            val body = e.bodyValue as PlayByPlayBodyPbpCom
            // Seeks the player to the event's timecode, adjusted by the body's seek offset.
            this@TimelineConstraintLayout.mediaPlayerService?.seekToDateUserRequest(e.timecodeValue, body.seekOffsetValue)
            val settings = this@TimelineConstraintLayout.settings
            val customPlayByPlay = settings?.customPlayByPlay

            // An empty event type is reported to analytics as "generic".
            this@TimelineConstraintLayout.analyticsDispatcher?.trackTimelineClick(if (body.typeValue.isEmpty()) "generic" else body.typeValue)
        }

        override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
            val e: PlayByPlay = this@TimelineConstraintLayout.events[position]
            val a: PlayByPlay = this@TimelineConstraintLayout.events[position]
            val isHighlighted = this.isHighlighted(a)
            holder.timelineCard.bindPlayByPlay(a, isHighlighted)

            val layout = this@TimelineConstraintLayout

            // The listener is reset on every bind so a recycled card seeks to its current event,
            // not the one it showed before.
            holder.timelineCard.setOnClickListener { v: View -> this.onEventClick(e, layout, v) }

            // set multicam stuff invisible
            holder.timelineCard.setMulticamVisibility(false)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The timeline card layout's root must be a TimelineCardView, or this cast throws.
            val timelineCard = inflater.inflate(ResourceIds.LayoutIds.timelineCard, parent, false) as TimelineCardView
            val me = this@TimelineConstraintLayout
            val provider = me.modulesProvider
            // Cards created before modules are provided are left without their modules.
            if (provider != null)
                timelineCard.initModules(provider)
            return TimelineViewHolder(timelineCard)
        }

        /**
         * Besides counting, this toggles the empty-list message, showing it exactly when there are
         * no events.
         */
        override fun getItemCount(): Int {
            val count = this@TimelineConstraintLayout.events.size
            this@TimelineConstraintLayout.messageView?.visibility =
                if (count == 0) View.VISIBLE else View.GONE
            return count
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }
    }

    fun interface OnTimelineOnScreenListener {
        fun onVisibilityChanged(isOpen: Boolean)
    }

    fun interface OnAnimationStartedListener {
        fun onAnimationStarted(isOpening: Boolean)
    }

    fun setOnAnimationStartedListener(listener: OnAnimationStartedListener?) {
        onAnimationStartedListener = listener
    }

    fun setOnTimelineOnScreen(listener: OnTimelineOnScreenListener?) {
        onTimelineOnScreenListener = listener
    }

    /**
     * Does nothing until a dictionary is set; when the message key is missing or empty, the key
     * wrapped in braces is shown instead.
     */
    private fun updateNoPlayByPlayText() {
        val dict = this.dictionary ?: return

        var resx = dict.messages?.get("diva_noplaybyplay")
        if (resx.isNullOrEmpty())
            resx = "{diva_noplaybyplay}"

        messageView?.text = resx
    }

    /**
     * While the panel is open the overlay consumes every touch so views beneath it get none; when
     * closed, touches pass through.
     */
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        // a single tap on the touch overlay closes the open timeline
        gestureDetector?.onTouchEvent(event)

        if (uiService!!.timelineIsOpen)
            return true

        return false
    }

    private fun showTimelineNow() {
        // Without both services the show is skipped entirely, so nothing animates and no state
        // changes.
        if (uiService == null || analyticsDispatcher == null) return
        val transition = this.createTimelineTransition(true)
        transition.excludeChildren(recyclerView, true)
        TransitionManager.beginDelayedTransition(this, transition)
        panel?.visibility = View.VISIBLE
        uiService?.timelineIsOpen = true
        if (onTimelineOnScreenListener != null)
            onTimelineOnScreenListener?.onVisibilityChanged(uiService!!.timelineIsOpen)
        analyticsDispatcher?.trackTimelineOpen()
        // Bottom-anchors the panel; applied after beginDelayedTransition so the move is animated.
        getListVisibleConstraints().applyTo(this)
    }

    private fun updateLoadingIndicator(newState: Pair<State, State>) {
        // Only the second state in the pair is checked; the spinner shows only for BUFFERING.
        val progressVisible = newState.second == State.BUFFERING
        progressBar?.visibility = if (progressVisible) View.VISIBLE else View.GONE
    }

    /**
     * Clones the current layout, then makes the touch overlay fill the parent (0 is
     * match-constraint; 6, 7, 3 and 4 are ConstraintSet START, END, TOP and BOTTOM, and 0 as
     * target is the parent). The list panel gets full width and a fixed height from resources; its
     * vertical anchor is added by the hidden or visible variant.
     */
    private fun getBaseConstraints(): ConstraintSet {
        val set = ConstraintSet()
        set.clone(this)
        val touchViewId = ResourceIds.Ids.touchOverlay
        set.constrainWidth(touchViewId, 0)
        set.constrainHeight(touchViewId, 0)
        set.connect(touchViewId, 6, 0, 6)
        set.connect(touchViewId, 7, 0, 7)
        set.connect(touchViewId, 3, 0, 3)
        set.connect(touchViewId, 4, 0, 4)
        val panelViewId = ResourceIds.Ids.listPanel
        set.constrainWidth(panelViewId, 0)
        val h = resources.getDimension(ResourceIds.Dimens.listHeight).toInt()
        set.constrainHeight(panelViewId, h)
        set.connect(panelViewId, 6, 0, 6)
        set.connect(panelViewId, 7, 0, 7)
        return set
    }

    /**
     * Picks the event nearest the current time; on a tie the later event wins. Example: timecodes
     * 100, 200, 300 and current 240 give insertion point 2, deltas 40 and 60, so index 1. Before
     * the first event this returns 0, after the last the last index, and for an empty list 0.
     */
    private fun getClosestEventPosition(): Int {
        val ct = mediaPlayerService?.currentTimeAbsolute() ?: return -1
        val index = findEventIndex(this.events, ct)

        // not found, find the next (or previous) one
        if (index < 0) {
            val insertPosition = -(index + 1)
            if (insertPosition == 0) return 0
            if (insertPosition == events.size) return insertPosition - 1

            val prevDelta = abs(
                ct.time - (this.events[insertPosition - 1].timecodeValue?.time ?: 0L)
            )
            val nextDelta = abs(
                ct.time - (this.events[insertPosition].timecodeValue?.time ?: 0L)
            )

            return if (prevDelta < nextDelta) insertPosition - 1 else insertPosition
        }

        return index
    }

    /**
     * The panel's top is tied to the overlay's bottom, placing it just below the visible area.
     */
    private fun getListHiddenConstraints(): ConstraintSet {
        val set = getBaseConstraints()
        val panelViewId = ResourceIds.Ids.listPanel
        set.connect(panelViewId, 3, ResourceIds.Ids.touchOverlay, 4)
        set.clear(panelViewId, 4)
        return set
    }

    /**
     * The panel's bottom is tied to the overlay's bottom, so it sits along the lower edge.
     */
    private fun getListVisibleConstraints(): ConstraintSet {
        val set = getBaseConstraints()
        val panelViewId = ResourceIds.Ids.listPanel
        set.connect(panelViewId, 4, ResourceIds.Ids.touchOverlay, 4)
        set.clear(panelViewId, 3)
        return set
    }

    /**
     * Needs onContextReady and onModulesProvided to have run, since the views and
     * mediaPlayerService are dereferenced with !!. The unsubscribe has to come before
     * mediaPlayerService is cleared.
     */
    override fun disposeAll() {
        recyclerView!!.adapter = null
        adapter = null

        touchOverlay!!.setOnTouchListener(null)

        recyclerView!!.onFlingListener = null

        gestureDetector = null

        mediaPlayerService!!.stateChanged.unsubscribe(this)

        multicamService = null
        uiService = null

        modulesProvider = null
        mediaPlayerService = null
        analyticsDispatcher = null
        settings = null
        dictionary = null

        super.disposeAll()
    }

    /**
     * Inflates the timeline layout into this view and sets up the list as a horizontal
     * LinearLayoutManager with divider decorations; the divider drawable must exist or the !!
     * throws.
     */
    override fun onContextReady(androidContext: Context) {
        val themedContext: Context = androidContext
        LayoutInflater.from(themedContext).inflate(ResourceIds.LayoutIds.timelineLayout, this)

        progressBar = findViewById(ResourceIds.Ids.progressBar)
        touchOverlay = findViewById(ResourceIds.Ids.touchOverlay)
        panel = findViewById(ResourceIds.Ids.panel)
        recyclerView = findViewById(ResourceIds.Ids.recyclerView)
        messageView = findViewById(ResourceIds.Ids.messageText)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val divider = DividerItemDecoration(context, layoutManager.orientation)
        val drawable = ContextCompat.getDrawable(context, ResourceIds.Drawables.listDivider)
        divider.setDrawable(drawable!!)
        recyclerView?.addItemDecoration(divider)
        recyclerView?.layoutManager = layoutManager
    }

    /**
     * Must run after onContextReady, because recyclerView and touchOverlay are dereferenced with
     * !!. It stores the services, then wires listeners and finally attaches the adapter.
     */
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        this.modulesProvider = modulesProvider

        settings = modulesProvider.configuration.setting
        dictionary = modulesProvider.configuration.dictionary
        mediaPlayerService = modulesProvider.mediaPlayerService
        analyticsDispatcher = modulesProvider.analyticsDispatcher
        multicamService = modulesProvider.multicamService
        uiService = modulesProvider.uiService

        // True for any highlights mode other than ClipDurationFilter.NONE.
        timelineEnabled = modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE

        recyclerView!!.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                this@TimelineConstraintLayout.analyticsDispatcher!!.trackTimelineSwipeNavigation()
                // Returning false leaves the fling to RecyclerView's normal scrolling; this
                // listener only records analytics.
                return false
            }
        }

        this.mediaPlayerService!!.stateChanged.observeOnUi(this) { newState ->
            this@TimelineConstraintLayout.updateLoadingIndicator(newState) }

        // Runs after dictionary is assigned above, since it returns early without one.
        this.updateNoPlayByPlayText()

        this.gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // A single tap on the overlay while open starts the animated hide; returning false
                // does not change handleTouch's own return value.
                if (uiService!!.timelineIsOpen)
                    hideTimeline()
                return false
            }
        })

        this.touchOverlay!!.setOnTouchListener { v, event -> this@TimelineConstraintLayout.handleTouch(v, event) }

        val adapter = TimelineAdapter()
        this.adapter = adapter
        // Only full data changes are handled, such as the notifyDataSetChanged from setEvents;
        // item-range notifications do not rescroll.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (uiService!!.timelineIsOpen) {
                    if (this@TimelineConstraintLayout.getClosestEventPosition() != -1)
                        timelineRecyclerView!!.scrollToPosition(this@TimelineConstraintLayout.getClosestEventPosition())
                }
            }
        })
        recyclerView!!.adapter = adapter
    }
}
