/*
 * Shows a side panel over the player that lists the available streams, and slides it in and out by
 * swapping ConstraintSets under a transition. initialize connects the view to the engine's
 * services. Playback state drives the loading spinner, and the content service's stream list fills
 * the inner adapter. The UI service holds the on-screen flag, the hide request and the selected
 * video id. showMultistream and hideMultistream post their work, start a delayed transition, move
 * the wrapper and start or stop the overlay controller's multistream. A row tap fires the
 * adapter's selection event, and setupAdapter's handler turns it into either an analytics video
 * open or a posted link alert.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.events.EventPair
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.events.listen
import com.renrovo.divaandroidlib.services.AlertAction
import com.renrovo.divaandroidlib.services.OverlayController
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.services.providers.StreamResolver
import com.renrovo.divaandroidlib.utils.GestureCallback
import com.renrovo.divaandroidlib.utils.StateChanges
import configs.MultistreamSettings
import models.Stream
import java.util.ArrayList

class ControlMultistreamView : BaseDivaView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Taps on this area close the panel while it is on screen, and the wrapper's horizontal
     * position is anchored to its right edge.
     */
    private var touchOverlay: View? = null
    var multistreamWrapper: View? = null
    /**
     * Gone while the panel is hidden and visible while it is shown, so the list is laid out only
     * when needed.
     */
    private var contentContainer: View? = null
    private var loadingIndicator: ProgressBar? = null
    private var titleText: TextView? = null
    var listView: ListView? = null
    /**
     * Shown in place of the list when there are no streams.
     */
    private var emptyText: TextView? = null

    /**
     * Receives the on-screen flag after a show, at once from hideMultistreamNow, and only at the
     * end of an animated hide.
     */
    interface OnMultistreamOnScreenListener {
        fun onMultistreamOnScreen(isOnScreen: Boolean)
    }

    /**
     * Called when a show or hide transition begins, with true for show and false for hide.
     */
    interface OnAnimationStartedListener {
        fun onAnimationStarted(isMultistreamOnScreenAfterTransition: Boolean)
    }

    /**
     * Starts are reported for both directions, but the end is handled only for hiding. There it
     * clears the UI service's on-screen flag and passes the flag on. Showing sets the flag before
     * the transition begins, so nothing is left to do at its end.
     */
    private fun createVisibilityTransition(visible: Boolean): Transition {
        val transition = AutoTransition()

        transition.ordering = TransitionSet.ORDERING_TOGETHER

        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                onAnimationStartedListener?.onAnimationStarted(visible)
            }

            override fun onTransitionEnd(transition: Transition) {
                // Returns when dispose has already nulled the controller during the animation,
                // which keeps the !! below from being reached with null.
                if (multistreamController == null) return
                if (!visible) {
                    multistreamController?.setMultistreamOnScreen(false)
                    onMultistreamOnScreen?.onMultistreamOnScreen(multistreamController!!.isMultistreamOnScreen)
                }
            }

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}

            override fun onTransitionCancel(transition: Transition) {}
        })
        return transition
    }

    var onMultistreamOnScreen: OnMultistreamOnScreenListener? = null
    var onAnimationStartedListener: OnAnimationStartedListener? = null

    private var gestureDetector: GestureDetectorCompat? = null
    private var adapter: StreamListAdapter? = null

    private var divaEngine: DivaEngine? = null
    private var vocabularyService: VocabularyService? = null
    private var streamProvider: PlayerProvider? = null
    private var multistreamService: OverlayController? = null
    private var settingsService: SettingsService? = null
    private var multistreamController: UiService? = null
    /**
     * Set each time showMultistream actually opens the panel.
     */
    private var openedAtMillis = 0L
    /**
     * Settings item resolved in updateHeaderText. It is passed to startMultistream and used as the
     * link on row clicks.
     */
    private var currentStream: MultistreamSettings.Item? = null

    /**
     * Rounds to whole seconds, so 1499 ms gives 1 and 1500 ms gives 2.
     */
    val secondsOpenFor: Int
        get() {
            val deltaMillis = System.currentTimeMillis() - openedAtMillis
            return Math.round(deltaMillis / 1000.0).toInt()
        }

    /**
     * Hides without animation. It returns when the UI service reports the panel is already off
     * screen. Otherwise it clears the flag, notifies false, snaps to the hidden constraints and
     * stops the multistream. With no UI service it still runs the layout steps.
     */
    fun hideMultistreamNow() {
        if (multistreamController != null && !multistreamController!!.isMultistreamOnScreen) return

        multistreamController?.setMultistreamOnScreen(false)
        onMultistreamOnScreen?.onMultistreamOnScreen(false)
        val constraints = getListHiddenConstraints()
        constraints.applyTo(this)
        contentContainer?.visibility = GONE
        stopMultistreamService()
    }

    fun showMultistream() {
        // Runs 10 ms later and does nothing unless initialize has set both the UI service and the
        // overlay controller.
        postDelayed({
            if (multistreamController != null && multistreamService != null) {
                val transition = createVisibilityTransition(true)
                // beginDelayedTransition must come before the visibility and constraint changes
                // below, so that those changes are captured and animated.
                TransitionManager.beginDelayedTransition(this@ControlMultistreamView, transition)

                contentContainer?.visibility = VISIBLE
                openedAtMillis = System.currentTimeMillis()
                multistreamController?.setMultistreamOnScreen(true)

                onMultistreamOnScreen?.onMultistreamOnScreen(multistreamController!!.isMultistreamOnScreen)

                // currentStream is still null here if no vocabulary has arrived yet, because
                // updateHeaderText returns early without it.
                multistreamService?.startMultistream(currentStream)

                val constraints = getListVisibleConstraints()
                constraints.applyTo(this@ControlMultistreamView)
            }
        }, 10)
    }

    fun hideMultistream() {
        // Runs 5 ms later. The multistream stops at once while the slide-out animates, and the
        // on-screen flag is cleared only by the transition's end callback.
        postDelayed({
            stopMultistreamService()

            val transition = createVisibilityTransition(false)
            TransitionManager.beginDelayedTransition(this@ControlMultistreamView, transition)

            val constraints = getListHiddenConstraints()
            constraints.applyTo(this@ControlMultistreamView)

            contentContainer?.visibility = GONE

            multistreamController?.setMultistreamHideRequested(true)
        }, 5)
    }

    /**
     * False before initialize and after dispose, since both leave the UI service null.
     */
    val isMultistreamVisible: Boolean
        get() = multistreamController != null && multistreamController!!.isMultistreamOnScreen

    /**
     * Inflates into this view and caches the children. The constraint helpers below refer to the
     * same ids.
     */
    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.control_multistream, this)
        touchOverlay = findViewById(ResourceIds.IdRes.multistream_touch_area)
        multistreamWrapper = findViewById(ResourceIds.IdRes.multistream_wrapper)
        loadingIndicator = findViewById(ResourceIds.IdRes.multistream_loading)
        titleText = findViewById(ResourceIds.IdRes.multistream_title)
        listView = findViewById(ResourceIds.IdRes.multistream_list)
        emptyText = findViewById(ResourceIds.IdRes.multistream_empty_text)
        contentContainer = findViewById(ResourceIds.IdRes.multistream_content)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initialize(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        streamProvider = divaEngine.playerProvider
        multistreamService = divaEngine.overlayController
        multistreamController = divaEngine.uiService

        listen(divaEngine.playerProvider.stateChange, this) { s ->
            updateLoadingState(
                s
            )
        }

        // Each playback-state change re-runs setupAdapter, which creates the adapter only once and
        // otherwise just re-attaches it to the list.
        disposables = disposables + divaEngine.playbackState.valueChange.subscribe(this) { s ->
            setupAdapter()
        }

        vocabularyService?.vocabularyChange?.subscribeWithoutValue(
            this
        ) { updateHeaderText() }
        // Called directly in case the vocabulary is already loaded; the subscription covers a
        // vocabulary that arrives later.
        updateHeaderText()

        // A single tap closes the panel only when it is on screen. Returning false leaves the tap
        // unconsumed by the detector.
        gestureDetector = GestureDetectorCompat(context, object : GestureCallback() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (multistreamController != null && multistreamController!!.isMultistreamOnScreen) {
                    hideMultistream()
                }
                return false
            }
        })

        touchOverlay?.setOnTouchListener { _: View?, motionEvent: MotionEvent ->
            gestureDetector?.onTouchEvent(
                motionEvent
            )
            // Touches are consumed only while the panel is on screen, so when it is hidden they
            // fall through to the views underneath.
            return@setOnTouchListener multistreamController?.isMultistreamOnScreen ?: false
        }

        // hide in tv mode
        if (DeviceUtils.isTv(context)) {
            visibility = GONE
        }
        // On TV the view stays gone whatever is requested; elsewhere the UI service's hidden flag
        // alone sets visibility.
        multistreamController?.multistreamHiddenChange?.subscribe(this) { hasToBeHidden ->
            if (DeviceUtils.isTv(context)) {
                visibility = GONE
                return@subscribe
            }
            visibility = if (hasToBeHidden) GONE else VISIBLE
        }

        // Fills the list once now; later changes to the stream list refill it through the listener
        // below.
        refreshStreams()

        listen(divaEngine.contentService.streamsChange, this) { s -> refreshStreams() }

        // Keeps the row highlight in step with the UI service's selected video id.
        multistreamController?.selectedVideoIdChange?.subscribe(this) { s -> adapter?.updateSelection(s ?: "") }
    }

    /**
     * Rebuilds the rows from the content service, with every stream as an unselected item, then
     * reapplies the current selection. With no engine, or a null or empty stream list, it shows
     * the empty text instead and leaves the adapter's previous items in place.
     */
    fun refreshStreams() {
        setupAdapter()

        val streams: MutableList<StreamListAdapter.StreamItem>?
        if (divaEngine != null && divaEngine!!.contentService != null) {
            val availableStreams = divaEngine!!.contentService.streams

            if (availableStreams != null) {
                streams = ArrayList()

                for (stream in availableStreams) {
                    // setupAdapter has just run with a non-null engine, so the adapter exists
                    // here.
                    val item = adapter?.createItem(false, stream)
                    if (item != null) {
                        streams.add(item)
                    }
                }
            } else {
                streams = null
            }
        } else {
            streams = null
        }

        if (streams != null && !streams.isEmpty()) {
            emptyText?.visibility = GONE
            listView?.visibility = VISIBLE
            adapter?.setItems(streams)

            val selection = multistreamController?.selectedVideoId
            if (selection != null) {
                selectStream(selection)
            }
        } else {
            emptyText?.visibility = VISIBLE
            listView?.visibility = GONE
        }

        if (DeviceUtils.isTv(context)) {
            listView?.isFocusable = false
            listView?.isClickable = false
        }
    }

    /**
     * Creates the adapter and its selection handler only on the first call with an engine. Later
     * calls just re-attach the same adapter to the list.
     */
    private fun setupAdapter() {
        val divaEngine = divaEngine ?: return

        if (adapter == null) {
            adapter = StreamListAdapter(
                divaEngine.settingsService, divaEngine.stringResolverService
            )
            // A MODAL settings item opens the chosen video through the analytics service. This is
            // skipped while an alert is shown or when the context is not an Activity. Any other
            // type posts a link alert with the stream's video id.
            listen(adapter!!.selectionEvents, this) { (sourcePLink, stream) ->
                if (sourcePLink.type == MultistreamSettings.Type.MODAL) {
                    if (divaEngine.alertState.isAlertShown) return@listen
                    val activity = context as? Activity
                    val currentEngine = engine
                    if (activity != null && currentEngine != null) {
                        val selectedStream = stream.stream
                        if (selectedStream != null) {
                            currentEngine.analyticsService.openVideo(
                                selectedStream.videoId, currentEngine, activity
                            )
                        }
                    }
                    return@listen
                }
                // A missing stream or video id is posted as an empty string.
                divaEngine.postEvent(AlertAction.DivaLink(stream.stream?.videoId ?: ""))
            }
        }
        listView?.adapter = adapter
    }

    /**
     * Does nothing until a vocabulary exists. The first run that gets past this check unsubscribes
     * from vocabulary changes, so the title, the empty-state text and currentStream are resolved
     * once.
     */
    private fun updateHeaderText() {
        if (vocabularyService?.vocabulary == null) return

        vocabularyService?.vocabularyChange?.unsubscribe(this)

        val streamsSource = divaEngine?.settingsService?.settings?.multistream
        currentStream = StreamResolver.resolve(streamsSource)

        titleText?.text = vocabularyService?.translate(currentStream?.title)

        // A null or empty noVideoMessage both fall back to the diva_novideoavailable key before
        // translation.
        val emptyText = currentStream?.noVideoMessage?.ifEmpty { null } ?: "diva_novideoavailable"
        this.emptyText?.text = vocabularyService?.translate(emptyText)
    }

    /**
     * The spinner shows only for BUFFERING; every other state, null included, hides it.
     */
    private fun updateLoadingState(newState: StateChanges.StateChange<PlaybackState?, PlaybackState?>) {
        if (newState.newValue == PlaybackState.BUFFERING) {
            loadingIndicator?.visibility = VISIBLE
        } else {
            loadingIndicator?.visibility = GONE
        }
    }

    /**
     * Highlights the row whose video id matches, ignoring case, and scrolls the list to that
     * index.
     */
    private fun selectStream(streamViewModel: String) {
        adapter?.updateSelection(streamViewModel)

        listView?.let {
            // without an adapter the index is created reflectively
            val index = adapter?.indexOfStream(streamViewModel) ?: Int::class.javaObjectType.newInstance()
            it.setSelection(index)
        }
    }

    fun stopMultistreamService() {
        multistreamService?.stopMultistream()
    }

    /**
     * Starts from the current layout. The touch area gets 0 for both sizes, which means match
     * constraints. The wrapper gets the fixed multistream_width and a 0 height stretched between
     * the parent's top and bottom.
     */
    private fun getBaseConstraints(): ConstraintSet {
        val constraints = ConstraintSet()

        constraints.clone(this)

        constraints.constrainWidth(ResourceIds.IdRes.multistream_touch_area, 0)
        constraints.constrainHeight(ResourceIds.IdRes.multistream_touch_area, 0)

        constraints.constrainWidth(
            ResourceIds.IdRes.multistream_wrapper,
            resources.getDimension(ResourceIds.Dimens.multistream_width).toInt()
        )
        constraints.constrainHeight(ResourceIds.IdRes.multistream_wrapper, 0)

        constraints.connect(
            ResourceIds.IdRes.multistream_wrapper,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraints.connect(
            ResourceIds.IdRes.multistream_wrapper,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        return constraints
    }

    /**
     * Hidden state: the wrapper's left edge sits 100 px past the touch area's right edge, which
     * puts the wrapper beyond that edge.
     */
    private fun getListHiddenConstraints(): ConstraintSet {
        val constraints = getBaseConstraints()

        constraints.connect(
            ResourceIds.IdRes.multistream_wrapper,
            ConstraintSet.LEFT,
            ResourceIds.IdRes.multistream_touch_area,
            ConstraintSet.RIGHT,
            100
        )
        // The cloned set may still hold the right connection from the visible state. Keeping both
        // horizontal anchors would center the wrapper between them instead of placing it.
        constraints.clear(ResourceIds.IdRes.multistream_wrapper, ConstraintSet.RIGHT)

        return constraints
    }

    /**
     * Visible state: the wrapper's right edge aligns with the touch area's right edge, so the
     * wrapper lies over the right end of that area.
     */
    private fun getListVisibleConstraints(): ConstraintSet {
        val constraints = getBaseConstraints()

        constraints.connect(
            ResourceIds.IdRes.multistream_wrapper,
            ConstraintSet.RIGHT,
            ResourceIds.IdRes.multistream_touch_area,
            ConstraintSet.RIGHT
        )
        // Clears the left anchor left over from the hidden state, for the same reason as the
        // hidden case.
        constraints.clear(ResourceIds.IdRes.multistream_wrapper, ConstraintSet.LEFT)

        return constraints
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispose() {
        divaEngine?.playerProvider?.stateChange?.unsubscribe(this)
        divaEngine?.contentService?.streamsChange?.unsubscribe(this)
        multistreamController?.multistreamHiddenChange?.unsubscribe(this)
        multistreamController?.selectedVideoIdChange?.unsubscribe(this)
        adapter?.selectionEvents?.unsubscribe(this)
        adapter = null
        vocabularyService?.vocabularyChange?.unsubscribe(this)
        touchOverlay?.setOnTouchListener(null)
        gestureDetector = null
        multistreamController = null
        divaEngine = null
        streamProvider = null
        multistreamService = null
        vocabularyService = null
        settingsService = null

        super.dispose()
    }

    /**
     * Backs the ListView with its own copy of stream items. Selection lives in each item and is
     * changed in place by updateSelection.
     */
    private inner class StreamListAdapter(
        private val settingsService: SettingsService, private val stringResolverService: StringResolverService
    ) : BaseAdapter() {
        private var items: MutableList<StreamItem> = ArrayList()
        var selectionEvents: Observable<EventPair<MultistreamSettings.Item, StreamItem>>

        /**
         * Skips a list equal to the current one, meaning the same item objects in the same order.
         * Otherwise it copies the list, so later changes to the caller's list do not reach the
         * adapter.
         */
        fun setItems(items: MutableList<StreamItem>) {
            if (this.items == items) return

            this.items.clear()
            this.items = ArrayList<StreamItem>(items)
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(v: Int): Any {
            return items[v]
        }

        /**
         * Row ids are positions, so they do not follow an item when the list is replaced.
         */
        override fun getItemId(v: Int): Long {
            return v.toLong()
        }

        fun createItem(isSelected: Boolean, stream: Stream?): StreamItem {
            return StreamItem(isSelected, stream)
        }

        /**
         * Matches video ids ignoring case and returns -1 when nothing matches. A null id matches
         * the first row whose stream or video id is null.
         */
        fun indexOfStream(streamViewModel: String?): Int {
            for (i in items.indices) {
                if (streamViewModel.equals(items[i].stream?.videoId, true)) {
                    return i
                }
            }
            return -1
        }

        /**
         * layoutId is the row position. A recycled row is reused, then its highlight bar, title
         * and background are set from the item. A new click listener is attached each time, so a
         * click always refers to the row's current item.
         */
        override fun getView(layoutId: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                    .inflate(ResourceIds.LayoutRes.control_multistream_item, parent, false)
            }

            val item = items[layoutId]

            val name = convertView.findViewById<TextView>(ResourceIds.IdRes.description_text)
            val highlightIndicator = convertView.findViewById<View>(ResourceIds.IdRes.selection)

            highlightIndicator.visibility = if (item.isSelected) VISIBLE else INVISIBLE

            // The highlight colour comes from the overlayHighlightFg entry of the settings colors,
            // and is applied only when settings exist.
            val theme = settingsService.settings
            if (theme != null) {
                val color =
                    theme.colors.getColor("overlayHighlightFg", stringResolverService)
                highlightIndicator.setBackgroundColor(color)
            }

            name.text = item.stream?.title

            if (item.isSelected) {
                convertView.setBackgroundResource(ResourceIds.Colors.multistream_item_selected_background)
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT)
            }

            convertView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clicks are ignored until updateHeaderText has resolved currentStream.
                    val link = currentStream ?: return

                    val analytics = multistreamService?.analytics
                    if (analytics != null) {
                        // Tracked with the type's value as source and trackingName as the event,
                        // falling back to videolist when trackingName is empty.
                        val source = link.type.value ?: ""
                        var event: String? = link.trackingName
                        if (event!!.isEmpty()) event = null

                        analytics.trackMultistreamSelection(source, event ?: "videolist")
                    }

                    // Carries the settings item and the clicked row to the handler set up in
                    // setupAdapter.
                    selectionEvents.fire(EventPair(link, item))
                }
            })

            return convertView
        }

        /**
         * Selects every row whose video id equals the given id, ignoring case, and clears the
         * rest. Several rows end up selected if they share an id.
         */
        fun updateSelection(streamViewModel: String?) {
            for (item in items) {
                item.isSelected = streamViewModel.equals(item.stream?.videoId, true)
            }
            notifyDataSetChanged()
        }

        /**
         * Fields are mutable so updateSelection can change isSelected without rebuilding the list.
         */
        inner class StreamItem(var isSelected: Boolean = false, var stream: Stream? = null)

        init {
            selectionEvents = Observable()
        }
    }
}
