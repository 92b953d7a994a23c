/*
 * Shows a scrollable panel of timeline play-by-play entries over the player, opened and closed
 * through a visibility flag on the UI service. onContextReady inflates the layout and finds the
 * child views, and onModulesProvided later stores the services and subscribes to selection,
 * visibility, ad, metadata, orientation and timeline-change events. Most of these events lead to
 * rebuildList, which snapshots the push service's timeline items, builds a fresh TimelineAdapter,
 * wires its click streams to seeking and analytics, and then calls scrollToSelected to move to the
 * pending id. The inner adapter binds each row in getView and keeps the bound views in
 * TimelineItem for later highlighting. disposeAll drops the subscriptions and nulls every service
 * so that later handlers do nothing.
 */
package com.renrovo.divamobilelib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import app.analytics.bridge.ViewClickInstrumentation
import app.logging2.Logger
import app.clean.findCustomPlayByPlay
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divacorelib.utils.AndroidUtils.ActivityUtils
import com.renrovo.divacorelib.utils.AndroidUtils.DimensionUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.MulticamService
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.Downloader
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils
import kotlin.properties.Delegates

@Suppress("UNUSED_PARAMETER", "unused")
class EnhancedTimelineDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView (context, attrs, defStyleAttr) {

    private var uiService: UIService? = null
    private var pushService: PushService? = null
    private var setting: SettingClean? = null
    private var multicamService: MulticamService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var analyticsDispatcher: AnalyticsDispatcher? = null
    private var videoMetadataService: VideoMetadataService? = null
    private var activityService: ActivityService? = null
    private var stringResolverService: StringResolverService? = null
    private var adapter: TimelineAdapter? = null
    private var closeButton: ImageButton? = null
    private var shadowTop: View? = null
    private var shadowBottom: View? = null
    private var listView: ListView? = null
    /**
     * Set in onModulesProvided from the activity and passed to each new adapter to pick the large
     * row sizes; it stays false when no activity is available.
     */
    private var isTablet = false
    /**
     * Set true when a scroll starts and cleared on close; no other code in this class reads it.
     */
    private var pendingScroll = false
    /**
     * Index of the entry scrolled to last time, used as the starting row for the next scroll; it
     * is 0 before the first scroll, so the first scroll starts from the top.
     */
    private var lastSelectedIndex = 0

    /**
     * Id from the selection event that is waiting to be scrolled to; scrollToSelected sets it back
     * to null once it has scrolled.
     */
    private var pendingSelectedId: String? = null

    /**
     * Id most recently scrolled to and highlighted; the visibility handler clears it when the
     * panel hides.
     */
    var storeLastSelectedId: String? = null

    fun getListItemsCount(): Int {
        return adapter?.count ?: 0
    }

    fun getAdapterItemView(index: Int): View? {
        return adapter?.getItemView(index)
    }

    /**
     * Returns -1 when no adapter exists yet, while getListItemsCount returns 0 in that case.
     */
    fun getLiatAdapterCount(): Int {
        return adapter?.count ?: -1
    }

    /**
     * Clearing the flag fires the visibility subscription, which clears storeLastSelectedId,
     * tracks the close and slides the panel out.
     */
    private fun closeTimeline() {
        uiService?.enhancedTimelineDetailsVisibility = false
        pendingScroll = false
    }

    /**
     * The current adapter is emptied first, so if rebuildList returns early because a service is
     * missing, the counts report 0 instead of stale rows.
     */
    private fun reloadTimelineItems() {
        adapter?.clearItems()
        rebuildList()
    }

    private fun rebuildList() {
        // toList takes a snapshot, so later changes to the push service list do not affect this
        // build; any missing service aborts the rebuild without changes.
        val items = pushService?.timelineItems?.toList() ?: return
        val setting = setting ?: return
        val uiService = uiService ?: return
        val multicamService = multicamService ?: return
        val playerService = mediaPlayerService ?: return

        // An empty timeline closes the panel instead of showing an empty list.
        if (items.isEmpty()) {
            closeTimeline()
            return
        }

        // Each rebuild replaces the adapter, and the click streams of the new adapter are
        // subscribed below.
        adapter = TimelineAdapter(setting, uiService, multicamService, isTablet)

        // Play-button taps only hide the panel; bodies that are not PlayByPlayBodyPbpCom stop at
        // the cast.
        addDisposable(adapter?.playClickEvent?.observeOnUi(this) { playByPlay ->
            if(playByPlay==null) return@observeOnUi
            this@EnhancedTimelineDetailsView.uiService?.enhancedTimelineDetailsVisibility = false

            val body  = playByPlay.bodyValue as? PlayByPlayBodyPbpCom ?: return@observeOnUi
            body.typeValue.takeIf { it.isNotEmpty() }
        })

        // Row taps hide the panel, seek the player to the entry's timecode with the body's seek
        // offset, then report the type as the label, or "generic" when the type is empty, along
        // with the timecode's time value.
        addDisposable(adapter?.itemClickEvent?.observeOnUi(this) { playByPlay ->
            if(playByPlay==null) return@observeOnUi
            val body  = playByPlay.bodyValue as? PlayByPlayBodyPbpCom ?: return@observeOnUi
            this@EnhancedTimelineDetailsView.uiService?.enhancedTimelineDetailsVisibility = false
            playerService.seekToDateUserRequest(playByPlay.timecodeValue, body.seekOffsetValue)
            val label = body.typeValue.takeIf { it.isNotEmpty() } ?: "generic"
            val seekTime = playByPlay.timecodeValue.time.toString()
            analyticsDispatcher?.trackEnhancedTimelineListItemClick(label, seekTime)
        })
        // One TimelineItem per snapshot entry, in the same order, so adapter positions equal
        // indices in the timeline list that scrollToSelected searches.
        val cachedItemList = items.mapNotNull{adapter?.createItem(it)}

        adapter?.setItems(cachedItemList)
        listView?.adapter = adapter
        adapter?.notifyDataSetChanged()

        // Runs after the adapter is attached, so the list already has the positions it scrolls to.
        scrollToSelected()
    }

    /**
     * Does nothing unless the pending id is non-empty and the adapter has rows; it finds the
     * target by exact id equality in the push service's timeline list.
     */
    private fun scrollToSelected() {

        if(pendingSelectedId!=null){
            if(pendingSelectedId!!.isNotEmpty()) {
                if(adapter?.count ?: 0>0) {
                    pushService?.timelineItems?.let {
                        val item = it.first { it.idValue==pendingSelectedId }
                        val indexOfItem = it.indexOf(item)
                        val yy = height / 2

                        val dp = DimensionUtils.dpToPx(context,100)
                        val z = dp/2
                        // Positions match the timeline order. With 50 items and the target at
                        // index 39, reverse is 39. With lastSelectedIndex 49, bot is 49, delta is
                        // 10, and the list smooth-scrolls from 49 to 39.
                        val reverse = indexOfItem

                        val bot = lastSelectedIndex
                        // Jumps to the previous index first, so the smooth scroll animates from
                        // the row the user last saw.
                        listView?.setSelection(bot)
                        pendingScroll = true

                        val delta = bot-reverse

                        // Caps the animated distance at 20 rows: with bot 49 and reverse 10, delta
                        // is 39, so the list jumps to 30 and smooth-scrolls from there to 10.
                        if(delta>20){
                            listView?.setSelection(reverse+20)
                        }

                        // Same cap in the other direction: with bot 0 and reverse 45, delta is
                        // -45, so the list jumps to 25 before scrolling down to 45.
                        if(delta<-20){
                            listView?.setSelection(reverse-20)
                        }

                        listView?.smoothScrollToPosition(reverse)
                        // Records the id, highlights it, and clears the pending id so later
                        // rebuilds do not scroll again; the index becomes the start of the next
                        // scroll.
                        storeLastSelectedId = pendingSelectedId
                        adapter?.updateSelection(storeLastSelectedId)
                        pendingSelectedId = null
                        lastSelectedIndex = indexOfItem
                    }

                }
            }
        }
    }

    /**
     * The push and metadata streams were subscribed by owner rather than through addDisposable, so
     * they are removed here by owner; nulling the services makes rebuildList and the handlers
     * return early afterwards.
     */
    override fun disposeAll() {
        // components
        pushService?.timelineItemsChange?.unsubscribeOwner(this)
        videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)
        closeButton?.setOnClickListener(null)

        // modules
        uiService = null
        analyticsDispatcher = null
        mediaPlayerService = null
        multicamService = null
        setting = null
        pushService = null
        videoMetadataService = null
        activityService = null
        stringResolverService = null


        super.disposeAll()
    }

    /**
     * Child lookups happen here, and onModulesProvided relies on them through the !! elevation
     * calls, so this must run first.
     */
    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dv7_module_enhanced_timeline_details, this)
        closeButton = findViewById(R.id.btnClose)
        listView = findViewById(R.id.lvItems)
        shadowTop = findViewById(R.id.vShadowTop)
        shadowBottom = findViewById(R.id.vShadowBottom)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {

        this.uiService = modulesProvider.uiService
        this.pushService = modulesProvider.pushService
        this.setting = modulesProvider.configuration.setting
        this.multicamService = modulesProvider.multicamService
        this.mediaPlayerService = modulesProvider.mediaPlayerService
        this.analyticsDispatcher = modulesProvider.analyticsDispatcher
        this.videoMetadataService = modulesProvider.videoMetadataService
        this.activityService = modulesProvider.activityService
        this.stringResolverService = modulesProvider.stringResolverService

        // Elevations stack the panel at 2, the shadows at 3 and the close button at 5, so the
        // shadows and the button draw above the list.
        ViewCompat.setElevation(this, 2f)
        ViewCompat.setElevation(shadowTop!!, 3f)
        ViewCompat.setElevation(shadowBottom!!, 3f)
        ViewCompat.setElevation(closeButton!!, 5f)

        // Without an activity, everything below is skipped, including every subscription and the
        // close listener, and isTablet stays false.
        val activity = modulesProvider.activityService.activity ?: return
        isTablet = ActivityUtils.isTablet(activity)

        // Stores the id and then rebuilds, and the rebuild scrolls to that id; the panel is shown
        // only if the list has rows, and an empty timeline has already closed it.
        addDisposable(modulesProvider.uiService.enhancedTimelineSelectedChangeEvent
                .subscribe(this) { id ->
                    pendingSelectedId = id
                    reloadTimelineItems()
                    if (getListItemsCount() > 0) {
                        modulesProvider.uiService.enhancedTimelineDetailsVisibility = true
                    }
                }
        )

        // Opening and closing are tracked separately, and closing also forgets the last selected
        // id; both directions slide the view.
        addDisposable(modulesProvider.uiService.enhancedTimelineDetailsVisibilityChangeEvent
            .subscribeInternal { isVisible ->
                if(isVisible){
                    analyticsDispatcher?.trackEnhancedTimelineListOpen()
                } else {
                    storeLastSelectedId = null
                    analyticsDispatcher?.trackEnhancedTimelineListClose()
                }

                ViewUtils.ViewAnimator.slideVertical(context, this, isVisible, true)
        })

        // Any change of the ad-playing state hides the panel, whatever the new value is.
        addDisposable(modulesProvider.advService.adIsPlayingChange.subscribeInternal {
            uiService?.enhancedTimelineDetailsVisibility = false
        })

        closeButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            analyticsDispatcher?.trackEnhancedTimelineListCloseClick()
            closeTimeline()
        }

        // Close timeline if component is not allowed anymore
        modulesProvider.videoMetadataService.videoMetadataChange.subscribe(this) { sideEffect ->
            if(sideEffect.first?.capabilities!=sideEffect.second?.capabilities) {
                // This runs only when the capabilities of the previous metadata (first) and the
                // new metadata (second) differ; the close check comes before the rebuild.
                checkCloseIfNotAllowed()
                reloadTimelineItems()
            }
        }

        // After a rotation the check closes the panel if the device is now in portrait.
        addDisposable(modulesProvider.activityService.onOrientationChanged.subscribe(this) { checkCloseIfNotAllowed() })
        // Timeline changes are applied only while the panel is shown; a hidden panel gets its data
        // on the next selection event.
        modulesProvider.pushService.timelineItemsChange.subscribe(this) {
            if (modulesProvider.uiService.enhancedTimelineDetailsVisibility) {
                reloadTimelineItems()
            }
        }
    }

    /**
     * Acts only while the panel is shown, and closes it when the timeline capability is explicitly
     * false or the orientation is portrait.
     */
    private fun checkCloseIfNotAllowed() {
        if(uiService?.enhancedTimelineDetailsVisibility ?: false) {
            val metadata = videoMetadataService?.videoMetadata
            // The comparison with false treats missing metadata, capabilities or timeline flag as
            // allowed.
            val timelineNotAllowed = metadata?.capabilities?.timeline == false

            if(timelineNotAllowed || activityService?.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT) {
                closeTimeline()
            }
        }
    }

    /**
     * The row view fields hold the views of the row most recently bound in getView; dispose2,
     * bindItem, loadIcon and resetActionIcon act on them, so they only make sense inside getView
     * after the lookups.
     */
    inner class TimelineAdapter(private val setting: SettingClean, private val uiServ: UIService, private val multicamServ: MulticamService, private val largeLayout: Boolean): BaseAdapter() {
        private var iconView: ImageView? = null
        private var titleView: FontTextView? = null
        private var subtitleView: FontTextView? = null
        private var actionIconView: ImageView? = null
        private var accentView: View? = null
        private var rowLayout: ConstraintLayout? = null
        private var containerLayout: LinearLayout? = null
        /**
         * Replaced in setItems with a copy of the caller's list; positions double as item ids.
         */
        private var items = mutableListOf<TimelineItem>()
        var itemClickEvent = Stream<PlayByPlay>()
        var playClickEvent = Stream<PlayByPlay>()
        private var bitmapDownloader: Downloader? = uiServ.timelineBitmapDownloader
        private var useLargeLayout = largeLayout
        private var activeMulticam: MulticamService = multicamServ

        fun clearItems(){
            items.clear()
        }

        fun createItem(item: PlayByPlay): TimelineItem{
            return TimelineItem(item)
        }

        /**
         * Resets the styling and sizes of the current row before binding, since ListView passes in
         * recycled views; the tablet layout uses 100dp rows against 60dp otherwise.
         */
        private fun dispose2(){
            accentView?.setBackgroundColor(Color.DKGRAY)
            actionIconView?.setBackgroundColor(Color.TRANSPARENT)
            iconView?.setBackgroundColor(Color.BLACK)
            subtitleView?.setBackgroundColor(Color.BLACK)
            titleView?.setTextSize(16f)
            setFont(subtitleView, false, null)
            val ctx = context
            if(useLargeLayout){
                subtitleView?.layoutParams?.width = DimensionUtils.dpToPx(ctx, 700)
                iconView?.layoutParams?.width = DimensionUtils.dpToPx(ctx, 60)
                rowLayout?.setPadding(10,10,10,10)
                rowLayout?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 100)
                subtitleView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 100)
                iconView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 100)
                actionIconView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 100)
                actionIconView?.minimumWidth = DimensionUtils.dpToPx(ctx, 90)
                titleView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 100)
                titleView?.minWidth = DimensionUtils.dpToPx(ctx, 90)
                subtitleView?.setPadding(7,10,7,10)
                iconView?.setPadding(20,0,20,0)
                actionIconView?.setPadding(40,10,40,10)
                titleView?.setPadding(40,10,40,10)
            } else {
                subtitleView?.layoutParams?.width = DimensionUtils.dpToPx(ctx, 400)
                iconView?.layoutParams?.width = DimensionUtils.dpToPx(ctx, 50)
                rowLayout?.setPadding(10,10,10,10)
                rowLayout?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 60)
                iconView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 60)
                subtitleView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 60)
                titleView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 60)
                titleView?.minWidth = DimensionUtils.dpToPx(ctx, 55)
                subtitleView?.setPadding(7,7,7,7)
                iconView?.setPadding(15,0,15,0)
                actionIconView?.layoutParams?.height = DimensionUtils.dpToPx(ctx, 60)
                actionIconView?.minimumWidth = DimensionUtils.dpToPx(ctx, 50)
                actionIconView?.setPadding(30,30,30,30)
                titleView?.setPadding(20, 30,20,30)
            }
        }

        /**
         * Bodies that are not PlayByPlayBodyPbpCom leave the row in its reset state; the accent is
         * hidden only when the game time is an empty string, so a null game time keeps it visible.
         */
        private fun bindItem(item: PlayByPlay, hideIcon: Boolean){
            val body = item.bodyValue as? PlayByPlayBodyPbpCom ?: return
            titleView?.text = body.gameTimeValue
            val text = body.gameTimeValue
            if(text!=null && text.isEmpty()){
                ViewUtils.hideView(accentView)
            } else {
                ViewUtils.showView(accentView)
            }

            subtitleView?.text = body.textValue

            loadIcon(body.typeValue)
            resetActionIcon(item)
        }

        /**
         * Links a PlayByPlay to the views last bound for it; getView stores the row's subtitle
         * view in titleView, and fadeInItem and getItemView read these references.
         */
        inner class TimelineItem(var item: PlayByPlay? = null) {
            var iconView: ImageView? = null
            var titleView: FontTextView? = null
            var rootView: View? = null
            /**
             * The observer callback is empty, so this behaves like a plain Boolean property.
             */
            var selected: Boolean by Delegates.observable(false) { _, _, _ -> }
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(index: Int): Any {
            return items[index]
        }

        override fun getItemId(index: Int): Long {
            return index.toLong()
        }

        /**
         * The order matters: find the views, clear the image and the action button, reset the
         * sizes, record the views on the entry, bind the entry, then attach the click listeners.
         */
        override fun getView(index: Int, view: View?, parent: ViewGroup): View {
            var currentView = view ?: LayoutInflater.from(context).inflate(R.layout.dv7_item_timeline_details, parent, false)

            titleView = currentView.findViewById(R.id.tvTitle)
            iconView = currentView.findViewById(R.id.ivIcon)
            subtitleView = currentView.findViewById(R.id.tvSubtitle)
            actionIconView = currentView.findViewById(R.id.ivActionButton)
            accentView = currentView.findViewById(R.id.vAccent)
            rowLayout = currentView.findViewById(R.id.clRow)
            containerLayout = currentView.findViewById(R.id.llRow)
            // Clearing here keeps a recycled row from showing the icon or the action button of the
            // entry it held before.
            iconView?.setImageBitmap(null)
            ViewUtils.hideView(actionIconView)
            dispose2()
            val entry = items[index]
            entry.titleView = subtitleView
            entry.iconView = iconView
            entry.rootView = currentView
            // An entry without a PlayByPlay gets a blank View instead of the inflated row,
            // although its views were already recorded above.
            val timelineItem = entry.item ?: return View(context)

            bindItem(timelineItem, entry.selected)

            // The listeners capture this row's timelineItem, so a tap emits the right entry even
            // after later getView calls overwrite the adapter fields.
            actionIconView?.setOnClickListener {
                ViewClickInstrumentation.trackClick(it)
                playClickEvent.emit(timelineItem)
            }

            containerLayout?.setOnClickListener {
                ViewClickInstrumentation.trackClick(it)
                itemClickEvent.emit(timelineItem)
            }
            accentView?.setOnClickListener{
                ViewClickInstrumentation.trackClick(it)
                itemClickEvent.emit(timelineItem)
            }

            return currentView
        }

        /**
         * Builds the key from the type plus "_big", so type "x" looks up "x_big" in the custom
         * play-by-play settings, resolves its value to a URL and downloads the bitmap.
         */
        private fun loadIcon(type:String){
            val key = "${type}_big"
            val customPlayByPlay = setting.customPlayByPlay
            val actionDetails = if (customPlayByPlay != null) customPlayByPlay.findCustomPlayByPlay(key) else null

            if(actionDetails==null){
                Logger.debug("missing icon for $key")
                return
            }

            val stringResolver = stringResolverService
            val resolved = stringResolver?.resolve(actionDetails.value) ?: return

            // The current row's icon view is captured so that the asynchronous callback fills the
            // row bound at request time, not whichever row is bound when the download finishes.
            val targetIconView = iconView
            bitmapDownloader?.download(resolved) {
                it ?: return@download
                targetIconView?.setImageBitmap(it)
                ViewUtils.showView(targetIconView)
                // After the bitmap is set and shown, the list is asked to redraw.
                this.notifyDataSetChanged()
            }
        }

        /**
         * Marks each item selected when its id matches case-insensitively and schedules a
         * highlight for the matches.
         */
        fun updateSelection(id: String?){
            items.forEach {
                it.selected = id.equals(it.item?.idValue, ignoreCase = true)
                if(id.equals(it.item?.idValue,ignoreCase = true)){
                    // The fade runs 700 ms later on the main handler and uses the views stored on
                    // the item at its last bind, which stay null if that row has never been bound.
                    BackgroundDispatcher.mainHandler.postDelayed({fadeInItem(it)}, 700)
                }
            }
            notifyDataSetChanged()
        }

        /**
         * The action button ends up hidden on a transparent background for every bound row.
         */
        private fun resetActionIcon(item: PlayByPlay){
            ViewUtils.hideView(actionIconView)
            actionIconView?.setBackgroundColor(Color.TRANSPARENT)
        }

        private fun setPlayIcon(showPause: Boolean){
            if(showPause){
                actionIconView?.setImageDrawable(ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.dv7_timeline_pause,
                        null)
                )
            } else {
                actionIconView?.setImageDrawable(ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.dv7_timeline_play,
                        null)
                )
            }
        }

        /**
         * Animates the text and icon backgrounds from black to white at 80% alpha over 500 ms.
         */
        private fun fadeInItem(item: TimelineItem){
            ViewUtils.ViewAnimator.animateBackgroundColor(item.titleView, Color.BLACK, DeviceInfo.withAlpha(Color.WHITE, 0.8f), 500, true)
            ViewUtils.ViewAnimator.animateBackgroundColor(item.iconView, Color.BLACK, DeviceInfo.withAlpha(Color.WHITE, 0.8f), 500, true)
        }

        /**
         * Picks the Roboto bold or regular font file from the flag, and changes the size only when
         * both the size and the view are non-null.
         */
        private fun setFont(textView: FontTextView?, isBold:Boolean, textSize:Float?) {
            if(isBold)
                textView?.setCustomFont("Roboto-Bold.ttf")
            else
                textView?.setCustomFont("Roboto-Regular.ttf")
            if(textSize!=null&&textView!=null) textView.setTextSize(textSize)
        }

        /**
         * List equality compares contents, so setting an equal list does nothing; otherwise the
         * adapter keeps its own copy, so changes to the caller's list do not reach it.
         */
        fun setItems(newValue: List<TimelineItem>){
            if (items == newValue) return

            items.clear()
            items = newValue.toMutableList()
            notifyDataSetChanged()
        }

        fun findByGametime(gametime: String): View?{
            items.first{ gametime==(it.item?.bodyValue as PlayByPlayBodyPbpCom).gameTimeValue}
            return null
        }
        /**
         * Returns the position of the first case-insensitive id match, or -1.
         */
        fun indexOfId(id: String?): Int{
            items.forEach {
                if(id.equals(it.item?.idValue, ignoreCase = true)) return items.indexOf(it)
            }
            return -1
        }

        /**
         * rootView is set only once getView has bound that position.
         */
        fun getItemView(index: Int): View? {
            return items[index].rootView
        }
    }

    /**
     * Returning false means the panel consumes no touches of its own; touches its children do not
     * handle are not kept by this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
