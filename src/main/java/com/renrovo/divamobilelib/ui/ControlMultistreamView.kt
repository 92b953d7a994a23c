/*
 * Drives a slide-in multistream panel that lists alternative videos and lets the user switch to
 * one. Once the inflated views and the service hub arrive, it subscribes to player state,
 * metadata, overlay and video-list streams, and rebuilds the list on each change. Opening and
 * dismissing animate ConstraintSet changes through TransitionManager, and the shared
 * uiService.multistreamIsOpen flag gates touch handling and polling. A list click leaves the
 * adapter as an ItemPair event, which VideoSelectHandler turns into a modal or in-player switch.
 * disposeAll undoes the subscriptions and clears every service reference.
 */
package com.renrovo.divamobilelib.ui

import android.annotation.SuppressLint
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
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GestureDetectorCompat
import app.analytics.bridge.ViewClickInstrumentation
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.ItemPair
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticOverlayService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.services.providers.MultistreamService
import com.renrovo.divamobilelib.utils.DeviceInfo
import android.view.GestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.mrss.MRSSModel

class ControlMultistreamView : BaseModuleView {
    private var touchArea: View? = null
    var multistreamWrapper: View? = null
    private var panel: View? = null
    private var dictionary: DictionaryClean? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var videoList: VideoListClean? = null
    private var openedAtMillis: Long = 0
    private var analyticOverlayService: AnalyticOverlayService? = null
    private var activityService: ActivityService? = null
    private var uiService: UIService? = null
    private var animationStartedListener: OnAnimationStartedListener? = null
    private var gestureDetector: GestureDetectorCompat? = null
    private var menuText: TextView? = null
    private var noVideoText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var adapter: MultistreamAdapter? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var pollingActive = false

    /**
     * Rounds the time since openPanel to whole seconds; for example, 2500 ms gives 2.5 and then 3.
     * Before the first open, openedAtMillis is 0, so the result counts from the epoch.
     */
    val secondsOpenFor: Int
        get() {
            val rightNow = System.currentTimeMillis()
            val openFor = rightNow - openedAtMillis
            return Math.round(openFor / 1000.0).toInt()
        }
    private var multistreamOnScreenListener: ControlMultistreamView.OnMultistreamOpenListener? = null

    interface OnMultistreamOpenListener {
        fun onMultistreamOpenChanged(isOpen: Boolean)
    }

    fun setOnAnimationStartedListener(listener: OnAnimationStartedListener?) {
        this.animationStartedListener = listener
    }

    fun setOnMultistreamOnScreen(listener: OnMultistreamOpenListener?) {
        this.multistreamOnScreenListener = listener
    }

    /**
     * The same builder serves both directions. Only a closing transition clears multistreamIsOpen,
     * and it does so when the animation ends. That is why dismiss leaves the flag true while the
     * panel slides out.
     */
    private fun createTransition(opening: Boolean): Transition {
        val transition: TransitionSet = AutoTransition()
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                animationStartedListener?.onAnimationStateChanged(opening)
            }

            override fun onTransitionEnd(transition: Transition) {
                val svc = uiService ?: return
                if (!opening) {
                    svc.multistreamIsOpen = false
                    multistreamOnScreenListener?.onMultistreamOpenChanged(svc.multistreamIsOpen)
                }
            }

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })
        return transition
    }

    /**
     * Builds the adapter once and wires its selection stream to VideoSelectHandler. It reattaches
     * the adapter to the list on every call, including each activity resume. Without a provider it
     * does nothing.
     */
    private fun bindAdapter() {
        val provider = modulesProvider ?: return
        if (adapter == null) {
            adapter = MultistreamAdapter(provider.configuration.setting, provider.stringResolverService)
            adapter?.selectionEvents?.let {
                it.observeOnUi(lifetime = this, callback = VideoSelectHandler(provider, this@ControlMultistreamView))
            }
        }
        listView?.adapter = adapter
    }

    // Starts polling when the open list is visible; otherwise stops a running poll.
    private fun updatePolling() {
        // The pollingActive flag makes startPolling and stopPolling run once per change of state,
        // never on repeated calls in the same state.
        if (isMultistreamOpen() && visibility == VISIBLE && !pollingActive) {
            pollingActive = true
            modulesProvider?.multistreamService?.startPolling()
        } else if (pollingActive && !(isMultistreamOpen() && visibility == VISIBLE)) {
            pollingActive = false
            modulesProvider?.multistreamService?.stopPolling()
        }
    }

    private fun updateMenuTexts() {
        val provider = this.modulesProvider
        // Derives the menu title and the no-video message from the current video metadata, so both
        // follow each metadata change.
        videoList = MultistreamService.videoListFrom(provider?.videoMetadataService?.videoMetadata)
        menuText?.text = videoList?.menu
        noVideoText?.text = videoList?.messageNoVideo
    }

    /**
     * Every event reaches the gesture detector. The touch area consumes events only while the
     * panel is open, so while it is closed touches pass through to the views below.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        this.gestureDetector?.onTouchEvent(event)
        return uiService?.multistreamIsOpen == true
    }

    /**
     * Both services must be present or nothing happens. The delayed transition begins before
     * visibility and constraints change, so those changes are animated. The flag is set before
     * updatePolling so that polling starts.
     */
    private fun openPanel() {
        if (uiService == null)
            return
        if (analyticOverlayService == null)
            return

        val transition = createTransition(true)
        TransitionManager.beginDelayedTransition(this, transition)
        panel?.visibility = VISIBLE
        openedAtMillis = System.currentTimeMillis()
        uiService?.multistreamIsOpen = true
        multistreamOnScreenListener?.onMultistreamOpenChanged(uiService!!.multistreamIsOpen)
        analyticOverlayService?.openOverlay(videoList)
        getListVisibleConstraints().applyTo(this)
        updatePolling()
    }

    private fun updateProgressVisibility(change: Pair<State?, State?>) {
        val state = change.second
        this.progressBar?.visibility = if (state == State.BUFFERING) VISIBLE else GONE
    }

    private fun selectVideoById(id: String) {
        adapter?.markSelected(id)
        this.listView?.let { listView ->
            val index = adapter?.indexOfVideo(id) ?: Int::class.javaObjectType.newInstance()
            listView.setSelection(index)
        }
    }

    private fun getBaseConstraints(): ConstraintSet {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        // In ConstraintSet a size of 0 means match-constraints, so the view stretches between its
        // anchors.
        val fullWidth = 0
        constraintSet.constrainWidth(ResourceIds.Ids.multistreamTouchArea, fullWidth)
        constraintSet.constrainHeight(ResourceIds.Ids.multistreamTouchArea, fullWidth)
        val listWidth = this.resources.getDimension(ResourceIds.Dimens.multistreamListWidth).toInt()
        constraintSet.constrainWidth(ResourceIds.Ids.multistreamWrapper, listWidth)
        constraintSet.constrainHeight(ResourceIds.Ids.multistreamWrapper, fullWidth)
        constraintSet.connect(ResourceIds.Ids.multistreamWrapper, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(ResourceIds.Ids.multistreamWrapper, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        return constraintSet
    }

    /**
     * Ties the wrapper's left edge 100 px past the touch area's right edge, which places the list
     * outside it.
     */
    private fun getListHiddenConstraints(): ConstraintSet {
        val constraintSet = this.getBaseConstraints()
        val margin = 100
        constraintSet.connect(ResourceIds.Ids.multistreamWrapper, ConstraintSet.LEFT, ResourceIds.Ids.multistreamTouchArea, ConstraintSet.RIGHT, margin)
        constraintSet.clear(ResourceIds.Ids.multistreamWrapper, ConstraintSet.RIGHT)
        return constraintSet
    }

    /**
     * Aligns the wrapper's right edge with the touch area's right edge, so the list sits inside
     * the control.
     */
    private fun getListVisibleConstraints(): ConstraintSet {
        val constraintSet = this.getBaseConstraints()
        constraintSet.connect(ResourceIds.Ids.multistreamWrapper, ConstraintSet.RIGHT, ResourceIds.Ids.multistreamTouchArea, ConstraintSet.RIGHT)
        constraintSet.clear(ResourceIds.Ids.multistreamWrapper, ConstraintSet.LEFT)
        return constraintSet
    }

    /**
     * Closes at once, without animation. It returns early only when the flag is known to be false;
     * with no uiService it still runs.
     */
    fun close() {
        if (uiService?.multistreamIsOpen == false)
            return

        uiService?.multistreamIsOpen = false
        multistreamOnScreenListener?.onMultistreamOpenChanged(false)
        getListHiddenConstraints().applyTo(this)
        panel?.visibility = GONE
        closeAnalyticOverlay()
        updatePolling()
    }

    fun open() {
        // Opens after a 10 ms post rather than at once.
        this.postDelayed({ openPanel() }, 10L)
    }

    /**
     * Animated close. The open flag and the listener update wait for the transition's end callback
     * in createTransition.
     */
    fun dismiss() {
        this.closeAnalyticOverlay()
        val transition = createTransition(false)
        TransitionManager.beginDelayedTransition(this, transition)
        getListHiddenConstraints().applyTo(this)
        panel?.visibility = GONE
        uiService?.modalDismiss = true
        updatePolling()
    }

    fun isMultistreamOpen(): Boolean = uiService?.multistreamIsOpen == true

    fun closeAnalyticOverlay() {
        analyticOverlayService?.closeOverlay()
    }

    fun refreshVideoList() {
        this.bindAdapter()
        // With no adapter every mapped value is null, so the list counts as empty and the no-video
        // text shows.
        val items = modulesProvider?.multistreamService?.videoListModel?.mapNotNull { item -> adapter?.createItem(false, item) }

        if (items.isNullOrEmpty()) {
            noVideoText?.visibility = VISIBLE
            listView?.visibility = GONE
        } else {
            noVideoText?.visibility = GONE
            listView?.visibility = VISIBLE
            adapter?.setItems(items)
            // Reapplies the highlight and scroll position after each rebuild.
            uiService?.currentVideoId?.let { currentVideoId -> selectVideoById(currentVideoId) }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun disposeAll() {
        adapter?.selectionEvents?.unsubscribeOwner(this)
        modulesProvider?.multistreamService?.videoListModelChange?.unsubscribeOwner(this)
        modulesProvider?.mediaPlayerService?.stateChanged?.unsubscribeOwner(this)
        uiService?.tabletOverlayActiveChange?.unsubscribeOwner(this)
        uiService?.currentVideoIdChange?.unsubscribeOwner(this)
        adapter = null
        touchArea?.setOnTouchListener(null)
        gestureDetector = null
        modulesProvider = null
        uiService = null
        mediaPlayerService = null
        analyticOverlayService = null
        dictionary = null
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(ResourceIds.LayoutIds.controlMultistream, this)

        this.touchArea = view.findViewById(ResourceIds.Ids.multistreamTouchArea)
        this.multistreamWrapper = view.findViewById(ResourceIds.Ids.multistreamWrapper)
        this.progressBar = view.findViewById(ResourceIds.Ids.multistreamProgress)
        this.menuText = view.findViewById(ResourceIds.Ids.multistreamMenuTitle)
        this.listView = view.findViewById(ResourceIds.Ids.multistreamList)
        this.noVideoText = view.findViewById(ResourceIds.Ids.multistreamNoVideo)
        this.panel = view.findViewById(ResourceIds.Ids.multistreamPanel)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        this.modulesProvider = modulesProvider
        dictionary = modulesProvider.configuration.dictionary
        mediaPlayerService = modulesProvider.mediaPlayerService
        analyticOverlayService = modulesProvider.analyticOverlayService
        activityService = modulesProvider.activityService
        uiService = modulesProvider.uiService
        modulesProvider.mediaPlayerService.stateChanged.observeOnUi(lifetime = this, callback = { updateProgressVisibility(it) })
        addDisposable(modulesProvider.activityService.onResume.subscribe(this) { bindAdapter() })
        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal(true) { updateMenuTexts() })
        // A single tap dismisses only while the panel is open. Returning false leaves the event
        // unconsumed by the detector.
        this.gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                if (uiService?.multistreamIsOpen == true) {
                    dismiss()
                }
                return false
            }
        })
        touchArea?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return handleTouch(event)
            }
        })

        // Hide the control while the tablet overlay is active
        uiService?.tabletOverlayActiveChange?.subscribe(this) { newValue ->
            this.visibility = when (newValue) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            updatePolling()
        }
        // Initial population, so the list shows before the first change event.
        refreshVideoList()
        modulesProvider.multistreamService.videoListModelChange.observeOnUi(lifetime = this) { refreshVideoList() }
        // A null id is passed as an empty string to markSelected.
        uiService?.currentVideoIdChange?.subscribe(this) { videoId -> adapter?.markSelected(videoId ?: "") }
    }

    interface OnAnimationStartedListener {
        fun onAnimationStateChanged(isAnimating: Boolean)
    }

    /**
     * Inner class, so it can reach the outer view's videoList, activityService and context.
     */
    internal inner class MultistreamAdapter(private val setting: SettingClean, private val stringResolver: StringResolverService) : BaseAdapter() {
        private var items: MutableList<VideoItem> = ArrayList()
        var selectionEvents = Stream<ItemPair<VideoListClean, VideoItem>>()

        inner class VideoItem(var selected: Boolean = false, var video: MRSSModel? = null)

        fun createItem(selected: Boolean, item: MRSSModel?) = VideoItem(selected, item)

        fun indexOfVideo(id: String?) = this.items.indexOfFirst {
            id.equals(other = it.video?.idText, ignoreCase = true)
        }

        fun setItems(value: List<VideoItem>) {
            // Compares by list equality. When nothing changed it skips the copy and the redraw.
            if (this.items == value) {
                return
            }

            this.items.clear()
            // Stores a copy, so later changes to the caller's list do not affect the adapter.
            this.items = ArrayList(value)
            this.notifyDataSetChanged()
        }

        override fun getCount() = this.items.size

        override fun getItem(position: Int): Any = this.items[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            // Reuses the recycled row if there is one and inflates only when none is given.
            if (v == null) {
                val inflater = LayoutInflater.from(this@ControlMultistreamView.context)
                v = inflater.inflate(ResourceIds.LayoutIds.multistreamItem, parent, false)
            }

            val item = this.items[position]
            val text = v!!.findViewById<TextView>(ResourceIds.Ids.multistreamItemTitle)
            val selectedLine = v.findViewById<View>(ResourceIds.Ids.multistreamItemSelectedLine)
            // 0 is a fully transparent ARGB color, so unselected rows show no background.
            val color = 0
            selectedLine.visibility = if (item.selected) VISIBLE else INVISIBLE
            val config = setting
            if (config != null) {
                val parentActivity = activityService?.activity
                // The highlight color needs the activity. Without one, the selected line keeps its
                // layout color.
                if (parentActivity != null) {
                    val highlightColor = DeviceInfo.resolveHighlightColor(
                        parentActivity, videoList, config, stringResolver)
                    selectedLine.setBackgroundColor(highlightColor)
                }
            }
            text.text = item.video?.titleText
            if (item.selected) {
                v.setBackgroundResource(ResourceIds.Drawables.multistreamItemSelectedBackground)
            } else {
                v.setBackgroundColor(color)
            }

            // The listener is replaced on each bind, so a recycled row reports the item it now
            // shows.
            v.setOnClickListener { clicked -> onItemClick(this@ControlMultistreamView, this, item, clicked) }

            return v
        }

        fun markSelected(id: String?) {
            for (item in this.items) {
                // Case-insensitive id match. It selects at most the matching rows and deselects
                // all others.
                item.selected = id.equals(other = item.video?.idText, ignoreCase = true)
            }
            this.notifyDataSetChanged()
        }

        private fun onItemClick(view: ControlMultistreamView, adapter: MultistreamAdapter, item: VideoItem, clicked: View) {
            ViewClickInstrumentation.trackClick(clicked)

            // Clicks count only once a video list has been derived from metadata. Analytics falls
            // back to "videolist" when the list id is empty.
            val currentVideoList = view.videoList ?: return
            view.analyticOverlayService?.analyticsDispatcher?.let { dispatcher ->
                dispatcher.trackVideoListItemClick(currentVideoList.behaviour.value ?: "", currentVideoList.id.ifEmpty { "videolist" })
            }

            adapter.selectionEvents.emit(ItemPair(currentVideoList, item))
        }
    }

    var listView: ListView? = null
}
