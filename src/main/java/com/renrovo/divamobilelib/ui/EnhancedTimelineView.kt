/*
 * Shows a timeline strip for one opponent side: a score header plus a row of marker views built
 * from push-engine play-by-play items. onContextReady inflates the layout, onModulesProvided
 * stores the services, and subscribe wires push, UI, metadata, orientation and watch-together
 * events. Every event ends in refreshItems, refresh or updateVisibility. refreshItems writes three
 * observed properties whose delegates run refresh or updateScoreHeader only when the value
 * differs, so an equal value causes no rebuild. disposeAll undoes subscribe, cancels pending work
 * and drops the service references.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.clean.AdType
import app.clean.isLiveWithoutDvr
import com.renrovo.divacorelib.models.TimelineMode
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodySrm
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.apis.WatchTogetherApi
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.EndOfPlayModule
import com.renrovo.divamobilelib.services.HighlightsService
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.Downloader
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import java.util.Locale

class EnhancedTimelineView : BaseModuleView {

    private var pushService:PushService? = null
    private var settings: SettingClean? = null
    private var uiService: UIService? = null
    private var videoMetadataService: VideoMetadataService? = null
    private var activityService: ActivityService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var chaptersService: ChaptersService? = null
    private var analyticsDispatcher: AnalyticsDispatcher? = null
    private var endOfPlayModule: EndOfPlayModule? = null
    private var stringResolverService: StringResolverService? = null
    private var highlightsService: HighlightsService? = null
    private var commonApi: WatchTogetherApi? = null
    private var timelineBitmapDownloader: Downloader? = null
    /**
     * A single runnable instance, so a repeated overlay-animation end can remove the earlier
     * posted run by identity before posting again.
     */
    private val animationEndRunnable = Runnable { refreshAfterAnimation() }
    /**
     * Collects the watch-together state flow. subscribe replaces it and disposeAll cancels it.
     */
    private var stateFlowJob: Job? = null

    private var timelineLayout: LinearLayout? = null
    private var timeText: FontTextView? = null
    private var scoreText: FontTextView? = null
    private var itemContainer: ConstraintLayout? = null

    /**
     * Set in onModulesProvided from the tablet check and handed to every marker view.
     */
    private var isPhone = false
    /**
     * Selects the side this view follows. "A" in any case picks itemsOpponentA; anything else,
     * null included, picks itemsOpponentB. "B" also switches the score header and visibility rules
     * to team B.
     */
    var opponent: String? = null

    /**
     * Each of these delegates compares the new value with the old by equals, so assigning an equal
     * value triggers no redraw.
     */
    private var scoreItem:PlayByPlayBodySrm? by ScoreItemObserver(null, this)
    /**
     * Only a change of this list matters here: a different list runs a full refresh.
     */
    var allItems:List<PlayByPlay>? by AllItemsObserver(null, this)
    /**
     * The list the marker views are built from; a change runs refresh.
     */
    var timelineList:List<PlayByPlay>? by TimelineListObserver(null, this)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    private class ScoreItemObserver(initialValue: PlayByPlayBodySrm?, val view: EnhancedTimelineView) : ObservableProperty<PlayByPlayBodySrm?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: PlayByPlayBodySrm?, newValue: PlayByPlayBodySrm?) {
            if (newValue != oldValue) {
                view.updateScoreHeader()
            }
        }
    }

    private class AllItemsObserver(initialValue: List<PlayByPlay>?, val view: EnhancedTimelineView) : ObservableProperty<List<PlayByPlay>?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: List<PlayByPlay>?, newValue: List<PlayByPlay>?) {
            if (newValue != oldValue) {
                view.refresh()
            }
        }
    }

    private class TimelineListObserver(initialValue: List<PlayByPlay>?, val view: EnhancedTimelineView) : ObservableProperty<List<PlayByPlay>?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: List<PlayByPlay>?, newValue: List<PlayByPlay>?) {
            if (newValue != oldValue) {
                view.refresh()
            }
        }
    }

    init {
        // Read from the XML style so the side is known before any service arrives.
        opponent = getStyledString(ResourceIds.StyleIds.DivaEnhancedTimelineView, ResourceIds.StyleIds.DivaEnhancedTimelineView_opponent)
    }

    /**
     * Keeps only the last three characters of the first text. For example, ("Home FCB", "2") gives
     * "FCB   2".
     */
    private fun formatScoreLabel(txtA: String, txtB: String): CharSequence {
        return "${txtA.takeLast(3)}   $txtB"
    }

    /**
     * Called from the delegates and from orientation and state-flow events. Visibility is decided
     * last, after the header and markers are rebuilt.
     */
    private fun refresh() {
        updateScoreHeader()
        rebuildItems()
        updateVisibility()
    }

    // The timeline is only shown outside portrait orientation.
    private fun updateVisibility():Boolean {
        val orientationCheck = resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
        val mode = videoMetadataService?.videoMetadata?.behaviour?.timelineMode
        // Metadata must request the enhanced mode and the push service must report the timeline as
        // enabled. A null push service counts as disabled.
        val requirementTMode = mode == TimelineMode.enhanced && pushService?.let { it.timelineEnabled } == true
        // Hidden while the tablet overlay is active or the player is embedded windowed. A null
        // uiService passes this check.
        val requirementCMode = uiService?.let { it.tabletOverlayActive } != true && uiService?.playerSize != PlayerScreenMode.EMBEDDED_WINDOWED
        // On side B the strip needs a score item; any other side passes without one.
        val requirementBTeam = scoreItem != null || opponent?.uppercase(Locale.getDefault()) != "B"
        val requirementTVNotActive = !AndroidUtils.ActivityUtils.isTelevision(context)
        val requirementEndOfPlayNotActive = endOfPlayModule?.isVisible != true
        val requireHighlightModeNotActive = highlightsService?.isHighlightMode() != true
        val requireMModeNotActive =  uiService?.playerSize != PlayerScreenMode.MODALVIDEO
        // A live stream without DVR never shows the strip.
        val isLiveWithoutDvr = videoMetadataService?.videoMetadata?.isLiveWithoutDvr == true
        if (orientationCheck &&
            requirementTMode &&
            requirementCMode &&
            requirementBTeam &&
            requirementTVNotActive &&
            requirementEndOfPlayNotActive &&
            requireHighlightModeNotActive &&
            requireMModeNotActive &&
            !isLiveWithoutDvr) {
            // The height changes together with the view state, so a hidden strip takes no height
            // in its parent and WRAP_CONTENT restores its natural height.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ViewUtils.showView(this)
            return true
        } else {
            layoutParams.height = 0
            ViewUtils.hideView(this)
            return false
        }
    }

    private fun updateScoreHeader() {
        // Each update starts from a transparent but visible header, then either shows the score or
        // hides the header.
        ViewUtils.makeTransparentVisible(timelineLayout as View)
        if (scoreItem != null && videoMetadataService?.videoMetadata?.isLiveWithoutDvr != true) {
            val item = scoreItem ?: return
            ViewUtils.showView(timelineLayout as View)
            // Side B shows B's short name and score, and any other side shows A's. For example,
            // with opponent "b" and scoreB 3 this calls showScore(opponentShortNameB, "3").
            val isMe = opponent?.uppercase(Locale.getDefault()) == "B"
            val teamNameShort = if (isMe) item.opponentShortNameB else item.opponentShortNameA
            val score = if (isMe) item.scoreB else item.scoreA
            showScore(teamNameShort.toString(), score.toString())
        } else {
            // Whether the stream is on demand is passed to hideView as its flag.
            val isOnDemand = mediaPlayerService?.streamingType == AdType.ON_DEMAND
            ViewUtils.hideView(timelineLayout as View, isOnDemand)
        }
    }

    /**
     * Each marker view gets its release call before the container is emptied.
     */
    private fun clearItemViews() {
        itemContainer?.let {
            for (i in 0..it.childCount) {
                (it.getChildAt(i) as? TimelineMarkerView)?.release()
            }
            if (it.childCount> 0){
                it.removeAllViews()
            }
        }
    }

    /**
     * Old markers are cleared first, so if any check below returns early the container is left
     * empty rather than stale.
     */
    private fun rebuildItems() {
        clearItemViews()
        val settings = settings ?: return
        val uiService = uiService ?: return
        val mediaPlayerService = mediaPlayerService ?: return
        val chaptersService = chaptersService ?: return
        val downloader = timelineBitmapDownloader ?: return
        val itemContainer = itemContainer ?: return
        val analyticsDispatcher = analyticsDispatcher ?: return
        val videoMetadataService = videoMetadataService ?: return
        val stringResolverService = stringResolverService ?: return
        // Every dependency and the list must be present; any null leaves no markers.
        val list = timelineList ?: return
        list.indices.forEach { i ->
            x
            // One marker view per item, in list order. attachTo is called only after the view is a
            // child of the container.
            val view = TimelineMarkerView(list[i], downloader, settings, uiService, mediaPlayerService, chaptersService,
                                          analyticsDispatcher, videoMetadataService, stringResolverService, isPhone, context)
            itemContainer.addView(view)
            view.attachTo(itemContainer)
        }
    }

    private fun showScore(team:String, score: String) {
        val timelineLayout = timelineLayout ?: return
        // At most the last three characters of the team name are shown.
        timeText?.text = team.takeLast(3)
        scoreText?.text = score
        ViewUtils.showView(timelineLayout, true)
    }

    /**
     * Scans the children in order and returns the first marker whose gameTime equals the argument.
     * Returns null when there is no container or no match.
     */
    fun findItemByGameTime(gameTime: String): TimelineMarkerView? {
        val container = itemContainer ?: return null
        for (i in 0 until container.childCount) {
            val view = container.getChildAt(i)
            if (view is TimelineMarkerView && view.gameTime == gameTime) {
                return view
            }
        }
        return null
    }

    fun hasItems(): Boolean {
        // Counts every child view, marker or not, and is false before inflation.
        return (itemContainer?.childCount ?: 0) > 0
    }

    val firstItem: TimelineMarkerView?
        get() {
            // Returns child 0 only when it is a marker view; null when the container is empty or
            // missing.
            return itemContainer?.getChildAt(0) as? TimelineMarkerView
        }

    /**
     * Unsubscribes each event source that subscribe uses and removes any pending animation-end run
     * so it cannot refresh after disposal. Then it cancels the flow job and nulls the services, so
     * later refreshes build no markers.
     */
    override fun disposeAll() {
        clearItemViews()
        pushService?.let{
            it.timelineEnabledChanged.unsubscribeOwner(this)
            it.timelineItemsChange.unsubscribeOwner(this)
            it.scoreChange.unsubscribeOwner(this)
        }
        activityService?.onOrientationChanged?.unsubscribeOwner(this)
        uiService?.let{
            it.tabletOverlayActiveChange.unsubscribeOwner(this)
            it.tabletOverlayAnimationEnd.unsubscribeOwner(this)
        }
        videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)
        BackgroundDispatcher.mainHandler.removeCallbacks(animationEndRunnable)
        stateFlowJob?.cancel()
        stateFlowJob = null
        analyticsDispatcher = null
        activityService = null
        settings = null
        pushService = null
        videoMetadataService = null
        uiService = null
        mediaPlayerService = null
        chaptersService = null
        endOfPlayModule = null
        stringResolverService = null
        highlightsService = null
        commonApi = null
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        // Inflation into this view must come before the lookups, which search its children.
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.enhancedTimelineView, this)
        timelineLayout = findViewById(ResourceIds.Ids.timelineLayout)
        timeText = findViewById(ResourceIds.Ids.timeText)
        scoreText = findViewById(ResourceIds.Ids.scoreText)
        itemContainer = findViewById(ResourceIds.Ids.itemContainer)

        // Lets marker views draw outside the container's bounds and padding.
        itemContainer?.clipChildren = false
        itemContainer?.clipToPadding = false
    }

    /**
     * Only stores references and sets fonts. No event is wired until subscribe runs.
     */
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        pushService = modulesProvider.pushService
        settings = modulesProvider.configuration.setting
        uiService = modulesProvider.uiService
        videoMetadataService = modulesProvider.videoMetadataService
        activityService = modulesProvider.activityService
        mediaPlayerService = modulesProvider.mediaPlayerService
        chaptersService = modulesProvider.chaptersService
        analyticsDispatcher = modulesProvider.analyticsDispatcher
        endOfPlayModule = modulesProvider.endOfPlayModule
        stringResolverService = modulesProvider.stringResolverService
        highlightsService = modulesProvider.highlightsService
        commonApi = modulesProvider.fragment.api.watchTogether

        scoreText?.setCustomFont("Roboto-Bold.ttf")
        timeText?.setCustomFont("Roboto-Bold.ttf")
        // Uses the provider's activityService directly, not the nullable field.
        isPhone = !AndroidUtils.ActivityUtils.isTablet(modulesProvider.activityService.activity)
    }

    private fun refreshItems() {
        // Each assignment goes through its delegate, so an unchanged value triggers nothing.
        // allItems and scoreItem are set before timelineList, so the header is updated before the
        // markers are rebuilt for the new list.
        allItems = pushService?.timelineItems
        // Any body that is not a PlayByPlayBodySrm becomes null, which hides the header.
        scoreItem = pushService?.scoreItem?.bodyValue as? PlayByPlayBodySrm
        timelineList = if (opponent?.uppercase(Locale.getDefault()) == "A") {
            pushService?.itemsOpponentA
        } else {
            pushService?.itemsOpponentB
        }
    }

    /**
     * Runs 300 ms after the overlay animation ends. Visibility is checked before and after reading
     * the items, and refresh then recomputes the header, the markers and visibility.
     */
    private fun refreshAfterAnimation() {
        updateVisibility()
        refreshItems()
        updateVisibility()
        refresh()
    }

    /**
     * For side A or B this does nothing while that side's list is null and scoreItem is still
     * null. Any other side value goes straight on.
     */
    fun subscribe(){
        if (opponent?.uppercase(Locale.getDefault()) == "A") {
            if (pushService?.itemsOpponentA == null && scoreItem == null) return
        }
        if (opponent?.uppercase(Locale.getDefault()) == "B") {
            if (pushService?.itemsOpponentB == null && scoreItem == null) return
        }

        // The downloader is only taken here, so rebuildItems builds nothing before the first
        // subscribe that gets this far.
        timelineBitmapDownloader = uiService?.timelineBitmapDownloader

        // Handlers owned by this view are dropped first, so calling subscribe again does not
        // double them.
        activityService?.onOrientationChanged?.unsubscribeOwner(this)
        uiService?.tabletOverlayActiveChange?.unsubscribeOwner(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribeOwner(this)
        pushService?.timelineEnabledChanged?.unsubscribeOwner(this)
        pushService?.timelineItemsChange?.unsubscribeOwner(this)
        pushService?.scoreChange?.unsubscribeOwner(this)
        videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)

        addDisposable(activityService?.onOrientationChanged?.subscribe(this) {
            refresh()
        })

        addDisposable(videoMetadataService?.videoMetadataChange?.subscribe(this) {
            // The event carries a pair of values, and only a real change rereads the items.
            if (it.first != it.second) {
                refreshItems()
                updateVisibility()
            }
        })

        addDisposable(uiService?.tabletOverlayActiveChange?.subscribe(this) {
            // Hides at once on any overlay change; updateVisibility, run after the animation ends,
            // may show the strip again.
            ViewUtils.hideView(this@EnhancedTimelineView)
        })

        addDisposable(uiService?.tabletOverlayAnimationEnd?.subscribe(this) {
            // A pending run is removed before posting, so several animation ends within 300 ms
            // give one refresh.
            BackgroundDispatcher.mainHandler.removeCallbacks(animationEndRunnable)
            BackgroundDispatcher.mainHandler.postDelayed(animationEndRunnable, 300)
        })

        addDisposable(pushService?.timelineEnabledChanged?.subscribe(this) {
            updateVisibility()
        })

        addDisposable(pushService?.timelineItemsChange?.subscribe(this) {
            // Item and score events both reread every property; the delegates skip unchanged
            // values.
            refreshItems()
        })

        addDisposable(pushService?.scoreChange?.subscribe(this) {
            refreshItems()
        })

        // Each emission of the state flow re-reads the items and refreshes; collection lasts until
        // the view is disposed or subscribes again, at most as long as the fragment's lifecycle scope.
        stateFlowJob?.cancel()
        stateFlowJob = modulesProvider?.fragment?.lifecycleScope?.launch {
            // If commonApi or its stateFlow is null, the coroutine ends at once without
            // collecting.
            commonApi?.stateFlow?.apply {
                collect {
                    refreshItems()
                    refresh()
                }
            }
        }
        // An initial read, so current data shows without waiting for an event.
        refreshItems()
    }
}
