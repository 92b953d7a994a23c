/*
 * Shows one side's push-driven timeline items ("A" or "B", picked by `opponent`) and a score
 * panel. `attachEngine` stores the engine's services, `inflateLayout` finds the child views, and
 * `bindListeners` subscribes to engine change streams and then calls `refreshItems`.
 * `refreshItems` assigns three observable properties, and each real change redraws the score or
 * runs `rebuildAll` (score, then items, then visibility). `release` unsubscribes and drops the
 * service references, so `attachEngine` must run again before the view can rebind.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodySrm
import com.renrovo.divaandroidlib.services.PushEngine.PushItem
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.RecommendationController
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.ImageLoader
import com.renrovo.divaandroidlib.utils.ViewUtils
import settings.Layout
import kotlin.properties.Delegates

class EnhancedTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseDivaView(context, attrs, defStyle) {

    /**
     * Observable with an equality check: assigning an equal item does nothing, and only a changed
     * item redraws the score panel.
     */
    private var scoreItem: PlayByPlayBodySrm? by Delegates.observable<PlayByPlayBodySrm?>(null) { _, old, new ->
        if (new != old) updateScoreDisplay()
    }

    /**
     * `populateItems` never reads this list, so a change here only forces a rebuild of
     * `timelineList` as it currently stands.
     */
    var allItems: List<PushItem>? by Delegates.observable<List<PushItem>?>(null) { _, old, new ->
        if (new != old) rebuildAll()
    }

    /**
     * The list that is actually drawn. When it is null, `populateItems` stops right after
     * clearing, which leaves the container empty.
     */
    var timelineList: List<PushItem>? by Delegates.observable<List<PushItem>?>(null) { _, old, new ->
        if (new != old) rebuildAll()
    }

    private var pushEngine: PushService? = null
    private var sessionState: SettingsService? = null
    private var streamState: UiService? = null
    private var playbackState: VideoDataService? = null
    private var eventBus: ActivityService? = null
    private var dataProvider: PlayerProvider? = null
    private var configProvider: ChaptersService? = null
    private var styleProvider: AnalyticsService? = null
    private var playerCapabilities: RecommendationController? = null
    private var playerControls: StringResolverService? = null

    private var scoreTicker: ImageLoader? = null
    private var scoreContainer: LinearLayout? = null
    private var scoreLabel: FontTextView? = null
    private var scoreValue: FontTextView? = null
    private var itemsContainer: ConstraintLayout? = null
    var opponent: String? = null
    /**
     * Set in `attachEngine` to true for non-phone device types and passed to every item view built
     * in `populateItems`.
     */
    private var useSecondaryLayout = false

    init {
        // Read from the XML attribute. Later checks uppercase it, so "a" and "A" match the same
        // way, and any value other than "A" selects B's timeline in `refreshItems`.
        opponent = readStyledString(R.styleable.DivaEnhancedTimelineView, R.styleable.DivaEnhancedTimelineView_opponent)
    }

    val firstItem: EnhancedTimelineItemView?
        get() = (itemsContainer?.getChildAt(0)) as? EnhancedTimelineItemView

    /**
     * Scans the children in layout order and returns the first item whose `gameTime` equals the
     * argument. It returns null if there is no match or no container, and with zero children the
     * range 0..-1 is empty.
     */
    fun findItemByGameTime(gameTime: String): EnhancedTimelineItemView? {
        val container = itemsContainer ?: return null
        for (i in 0..container.childCount - 1) {
            val item = container.getChildAt(i) as? EnhancedTimelineItemView
            if (item?.gameTime == gameTime) return item
        }
        return null
    }

    fun hasItems(): Boolean {
        return (itemsContainer?.childCount ?: 0) > 0
    }

    /**
     * Must run after `attachEngine`; before that every service is null and nothing is subscribed.
     * When the chosen side has no timeline and no score is known yet, it returns without
     * subscribing, so the caller has to call it again later.
     */
    fun bindListeners() {
        val opp = opponent?.uppercase()
        when {
            opp == "A" && pushEngine?.timelineItemsA() == null && scoreItem == null -> return
            opp == "B" && pushEngine?.timelineItemsB() == null && scoreItem == null -> return
        }
        // `populateItems` stops early while the ticker is null, so it is fetched before the first
        // `refreshItems` below.
        scoreTicker = streamState?.imageLoader()

        // Earlier registrations on these streams are dropped first, so calling this method again
        // does not stack duplicate observers on them.
        eventBus?.orientationChanges()?.removeObserver(this)
        streamState?.fullScreenChanges()?.removeObserver(this)
        streamState?.refreshRequests()?.removeObserver(this)
        pushEngine?.scoreVisibility()?.removeObserver(this)
        pushEngine?.timelineChanges()?.removeObserver(this)

        eventBus?.orientationChanges()?.addObserver(this) { updateVisibility() }
        // Reload the items only when the media time really changed
        playbackState?.mediaTimeChanges()?.addObserver(this) { (prev, curr) ->
            if (prev != curr) refreshItems()
        }
        streamState?.fullScreenChanges()?.addObserver(this) { ViewUtils.hide(this) }
        // Visibility is recomputed both before and after the reload, because the reload can change
        // `scoreItem`, which the B-side visibility check depends on.
        streamState?.refreshRequests()?.addObserver(this) {
            updateVisibility()
            refreshItems()
            updateVisibility()
        }
        pushEngine?.scoreVisibility()?.addObserver(this) { updateVisibility() }
        pushEngine?.timelineChanges()?.addObserver(this) { refreshItems() }
        pushEngine?.pushItemEvents()?.addObserver(this) { refreshItems() }

        // Initial load; the observable setters turn it into a rebuild.
        refreshItems()
    }

    /**
     * `timelineList` is assigned last, so the final `rebuildAll` in a refresh sees the new list. A
     * changed `allItems` rebuilds first with the old list.
     */
    private fun refreshItems() {
        allItems = pushEngine?.allItems()
        scoreItem = pushEngine?.latestPushEvent()?.item as? PlayByPlayBodySrm
        timelineList = if (opponent?.uppercase() == "A") {
            pushEngine?.timelineItemsA()
        } else {
            pushEngine?.timelineItemsB()
        }
    }

    /**
     * Each item view is released before the views are removed, so no item is dropped from the
     * container without its own cleanup.
     */
    private fun clearItems() {
        itemsContainer?.let { container ->
            for (index in 0..container.childCount - 1) {
                val timelineItem = (container.getChildAt(index)) as? EnhancedTimelineItemView
                timelineItem?.release()
            }
            if (container.childCount > 0) {
                container.removeAllViews()
            }
        }
    }

    /**
     * Clears first, so any missing dependency leaves an empty container rather than stale items.
     * Items are added in list order, and each one gets the container through `attachTo` only after
     * it is a child.
     */
    private fun populateItems() {
        clearItems()
        val sessionConfig = sessionState ?: return
        val wallManager = streamState ?: return
        val streamInfo = dataProvider ?: return
        val chapterData = configProvider ?: return
        val tickerRef = scoreTicker ?: return
        val holderLayout = itemsContainer ?: return
        val statsTracker = styleProvider ?: return
        val playbackTime = playbackState ?: return
        val labelProvider = playerControls ?: return
        val items = timelineList ?: return

        for (index in items.indices) {
            var data = items[index]
            val itemView = EnhancedTimelineItemView(
                data, tickerRef, sessionConfig, wallManager,
                streamInfo, chapterData, statsTracker, playbackTime,
                labelProvider, useSecondaryLayout, context
            )
            holderLayout.addView(itemView)
            itemView.attachTo(holderLayout)
        }
    }

    /**
     * The label keeps at most three characters: "LAKERS" becomes "LAK", and names of three
     * characters or fewer stay whole.
     */
    private fun showScore(name: String, value: String) {
        val container = scoreContainer ?: return
        scoreLabel?.text = name.take(3)
        scoreValue?.text = value
        ViewUtils.setVisible(container, true)
    }

    /**
     * Example: ("LAKERS", "102") gives "LAK   102", with three spaces between the parts.
     */
    private fun formatScoreLabel(name: String, value: String): CharSequence {
        return name.take(3) + "   " + value
    }

    /**
     * The score is drawn before the items and visibility is decided last, after the current
     * content is in place.
     */
    private fun rebuildAll() {
        updateScoreDisplay()
        populateItems()
        updateVisibility()
    }

    // Shown only off portrait with the enhanced layout, on phones, outside embedded-windowed and modal modes
    private fun updateVisibility(): Boolean {
        // Every nested condition must hold to show the view; any failure falls through to the
        // hidden state below.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            val layout = sessionState?.theme()?.skin()?.layout()
            if (layout == Layout.ENHANCED) {
                if (pushEngine?.hasEnhancedData() == true) {
                    if (streamState?.isFullScreen() != true && streamState?.displayMode() != DisplayMode.EMBEDDED_WINDOWED) {
                        // A-side (or any non-"B") views pass without a score; the B side needs a
                        // known `scoreItem`.
                        if (scoreItem != null || opponent?.uppercase() != "B") {
                            if (!DeviceUtils.isTablet(context) && playerCapabilities?.isShowing() != true && streamState?.displayMode() != DisplayMode.MODALVIDEO) {
                                // `WRAP_CONTENT` when shown and a height of 0 when hidden, so a
                                // hidden view takes no layout space. The return value reports
                                // which branch ran.
                                layoutParams.height = LayoutParams.WRAP_CONTENT
                                ViewUtils.show(this)
                                return true
                            }
                        }
                    }
                }
            }
        }
        layoutParams.height = 0
        ViewUtils.hide(this)
        return false
    }

    /**
     * The score is shown only when a score item exists and the media time is missing or not live.
     * In every other case the panel's state depends on whether the stream type is `ON_DEMAND`.
     */
    private fun updateScoreDisplay() {
        var score = scoreItem
        if (score != null) {
            var now = playbackState?.mediaTime()
            if (now == null || !now.isLive()) {
                var container = scoreContainer!!; ViewUtils.show(container)
                var label = score.opponentShortNameA
                var value = score.scoreA
                // Defaults to A's name and score and swaps in B's fields only for opponent "B"
                // (case-insensitive).
                if (opponent?.uppercase() == "B") {
                    label = score.opponentShortNameB
                    value = score.scoreB
                }
                showScore(label, value)
                return
            }
        }
        var holder = scoreContainer!!
        ViewUtils.setGone(holder, dataProvider?.streamType() == StreamType.ON_DEMAND)
    }

    /**
     * Clears item views first, then removes this view from every stream `bindListeners` subscribes
     * to, then nulls the services. After this, `populateItems` and the visibility checks find no
     * dependencies until `attachEngine` runs again.
     */
    override fun release() {
        clearItems()
        pushEngine?.scoreVisibility()?.removeObserver(this)
        pushEngine?.timelineChanges()?.removeObserver(this)
        eventBus?.orientationChanges()?.removeObserver(this)
        streamState?.fullScreenChanges()?.removeObserver(this)
        streamState?.refreshRequests()?.removeObserver(this)
        playbackState?.mediaTimeChanges()?.removeObserver(this)
        pushEngine?.pushItemEvents()?.removeObserver(this)

        styleProvider = null; eventBus = null; sessionState = null
        pushEngine = null; playbackState = null; streamState = null
        dataProvider = null; configProvider = null; playerCapabilities = null
        playerControls = null
        super.release()
    }

    override fun inflateLayout(context: Context) {
        // Inflates into this view itself, then looks up the children that the score and item
        // methods use through nullable fields.
        LayoutInflater.from(context).inflate(R.layout.layout_enhanced_timeline, this)
        scoreContainer = findViewById(R.id.enhancedTimeLineScoreLayout)
        scoreLabel = findViewById(R.id.enhancedTimeLineScoreLabel)
        scoreValue = findViewById(R.id.enhancedTimeLineScoreValue)
        itemsContainer = findViewById(R.id.enhancedLinearLayoutItems)
        // Turning clipping off lets item views draw past the container's bounds and padding.
        itemsContainer?.clipChildren = false
        itemsContainer?.clipToPadding = false
    }

    /**
     * Must precede `bindListeners`. `useSecondaryLayout` is fixed here, so items built afterwards
     * use the device type known at attach time.
     */
    override fun attachEngine(engine: DivaEngine) {
        pushEngine = engine.pushService()
        sessionState = engine.settingsService()
        streamState = engine.uiService()
        playbackState = engine.videoDataService()
        eventBus = engine.activityService()
        dataProvider = engine.playerProvider()
        configProvider = engine.chaptersService()
        styleProvider = engine.analyticsService()
        playerCapabilities = engine.recommendationController()
        playerControls = engine.stringResolverService()
        scoreValue?.setCustomFont("Roboto-Bold.ttf")
        scoreLabel?.setCustomFont("Roboto-Bold.ttf")
        useSecondaryLayout = !DeviceUtils.isPhoneType(engine.activityService().deviceType())
    }
}
