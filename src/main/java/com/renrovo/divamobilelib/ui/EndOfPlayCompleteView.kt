/*
 * Shows the end-of-play panel: a vertical list of titled sections, each holding a horizontal row
 * of video thumbnail cards, plus a menu header and a replay action. onModulesProvided builds the
 * SectionsAdapter and subscribes to several events, and each event funnels into postVideoList,
 * which hands the new section list to the adapter on the main handler. SectionsAdapter creates a
 * VideosAdapter for every section it binds. VideosAdapter binds the cards, and for the first card
 * of a recommended section it registers a listener that drives the autoplay countdown. Touches on
 * either list interrupt the countdown, and clicks request a video switch.
 */
package com.renrovo.divamobilelib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder
import app.mrss.MRSSModel
import com.bumptech.glide.Glide
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.databinding.RecyclerListBinding
import com.renrovo.divamobilelib.databinding.ThumbnailCardBinding
import com.renrovo.divamobilelib.databinding.TitledListBinding
import com.renrovo.divamobilelib.services.EoPCountDownListener
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import java.math.BigDecimal
import java.math.RoundingMode

class EndOfPlayCompleteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {



    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this view
     * as soon as it is constructed.
     */
    private val binding: RecyclerListBinding = RecyclerListBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Outer adapter with one row per section, where each item is a triple of section type, list
     * metadata and the videos to show.
     */
    inner class SectionsAdapter(var modulesProvider: PlayerServiceHub, private val context: Context): RecyclerView.Adapter<BindingViewHolder>() {

        // Starts empty, so getItemCount is 0 until the first postVideoList reaches updateItems.
        private var items: List<Triple<TimelineItemType, VideoListClean, List<MRSSModel>>> = emptyList()

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            // Each item is one section: its type decides the header, the VideoListClean supplies
            // title and behaviour, and the MRSSModel list fills the inner row.
            val videos = items[position]

            // Holders are recycled, so the GONE branch is needed to hide a subtitle left visible
            // by an earlier RECOMMENDED or HIGHLIGHT binding.
            when {
                videos.first == TimelineItemType.RECOMMENDED -> {
                    holder.binding.subtitleText.visibility = View.VISIBLE
                    holder.binding.subtitleText.text = getMessageOrPlaceholder(modulesProvider.configuration.dictionary, "diva_eop_reccomandation_title")
                }
                videos.first == TimelineItemType.HIGHLIGHT -> {
                    holder.binding.subtitleText.visibility = View.VISIBLE
                    holder.binding.subtitleText.text = getMessageOrPlaceholder(modulesProvider.configuration.dictionary, "diva_eop_highlights_title")
                }
                else -> {
                    holder.binding.subtitleText.visibility = View.GONE
                }
            }
            holder.binding.titleText.text = videos.second.message
            // A fresh VideosAdapter is made on every bind, so each outer notify rebuilds the inner
            // row and re-evaluates its countdown.
            holder.binding.recyclerView.adapter = VideosAdapter(videos, modulesProvider, context)
            // Returning false leaves the event unconsumed, so scrolling and clicks still work
            // after the countdown is interrupted.
            holder.itemView.setOnTouchListener { _, event ->
                // Any touch on the list interrupts the autoplay countdown
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    modulesProvider.endOfPlayModule.interruptCountdown()
                }
                false
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
            val itemBinding = TitledListBinding.inflate(LayoutInflater.from(context), parent, false)
            return BindingViewHolder(itemBinding)
        }

        override fun getItemCount() = items.size

        // The whole list is replaced and redrawn without diffing, so every section is rebound.
        fun updateItems(newItems: List<Triple<TimelineItemType, VideoListClean, List<MRSSModel>>> ){


            items = newItems

            notifyDataSetChanged()
        }
    }

    /**
     * Binds the videos in one section's third element, while the section type and VideoListClean
     * in the same triple are shared by every card.
     */
    inner class VideosAdapter(val videos: Triple<TimelineItemType, VideoListClean, List<MRSSModel>>, var modulesProvider: PlayerServiceHub, private val context: Context): RecyclerView.Adapter<ThumbnailCardViewHolder>(){
        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: ThumbnailCardViewHolder, position: Int) {
            val current = videos.third[position]

            // Live videos get the live placeholder, which Glide uses below for the fallback, error
            // and loading states.
            val defaultThumb = when (current.live){
                true -> ResourceIds.Drawables.thumbnailPlaceholderLive
                else -> ResourceIds.Drawables.thumbnailPlaceholder
            }

            // The play icon marks only the card whose idText matches the video currently playing.
            holder.binding.playIcon.visibility = when (current.idText == modulesProvider.uiService.currentVideoId){
                true -> View.VISIBLE
                false -> View.GONE
            }
            holder.binding.subtitleText.text = current.titleText
            holder.binding.titleText.text = current.descriptionText
            // The countdown views start hidden on every bind and are shown again below only for
            // the countdown card, which resets recycled holders.
            holder.binding.loadingIndicator.visibility = View.GONE
            holder.binding.durationText.visibility = View.GONE


            modulesProvider.videoMetadataService.videoMetadata?.let {
                // A stored progress of -1 starts the bar at the full duration in seconds. Any
                // other value resumes the stored position, so rebinding does not restart the
                // countdown.
                it.behaviour?.autoEoPTime?.let { time ->
                    holder.binding.loadingIndicator.progress = when (modulesProvider.endOfPlayModule.autoPlayReachedProgress){
                        -1 -> (time.divide(BigDecimal.valueOf(1000), RoundingMode.HALF_EVEN)).toInt()
                        else -> modulesProvider.endOfPlayModule.autoPlayReachedProgress
                    }
                    // The duration is divided by 1000 at the BigDecimal's own scale with ties
                    // going to even. At scale 0, 5500 gives 6 and 4500 gives 4, the same as the
                    // starting progress, so a fresh bar starts full.
                    holder.binding.loadingIndicator.max = (time.divide(BigDecimal.valueOf(1000), RoundingMode.HALF_EVEN)).toInt()
                    // The label mirrors the bar's number even while both stay hidden.
                    holder.binding.durationText.text = holder.binding.loadingIndicator.progress.toString()
                    // Only the first recommended video shows the autoplay countdown
                    if (videos.first == TimelineItemType.RECOMMENDED && position == 0 && !modulesProvider.endOfPlayModule.autoPlayOver &&
                            modulesProvider.endOfPlayModule.evaluateCountdown(time.toLong(), current.idText, videos.second)
                    ) {
                        // Through && short-circuiting, evaluateCountdown runs only for position 0
                        // of a recommended section while autoplay is not over, and its result
                        // decides whether the countdown is shown.
                        holder.binding.loadingIndicator.visibility = View.VISIBLE
                        holder.binding.durationText.visibility = View.VISIBLE

                        // progressListener is a single property, so the latest qualifying bind
                        // replaces any earlier listener. The listener captures this holder and
                        // updates whatever card the holder shows when the callback fires.
                        modulesProvider.endOfPlayModule.progressListener = (object : EoPCountDownListener {
                            override fun onValueChanged(reachedValue: Int) {
                                when {
                                    // The animated setProgress overload exists only from API 24.
                                    // Once autoplay is over, the value is set without animation.
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !modulesProvider.endOfPlayModule.autoPlayOver -> holder.binding.loadingIndicator.setProgress(reachedValue, true)
                                    else -> holder.binding.loadingIndicator.progress = reachedValue
                                }

                                // The label shows the same value as the bar, as on first bind.
                                holder.binding.durationText.text = reachedValue.toString()
                            }

                            override fun onMaxChanged(max: Int) {
                                holder.binding.loadingIndicator.max = max
                            }

                            // When the countdown ends it switches to this card's video. When it
                            // stops without ending, the countdown views are hidden.
                            override fun onCountDownOver(end: Boolean) {
                                when {
                                    end -> modulesProvider.endOfPlayModule.requestVideoSwitch(current, videos.second, false)
                                    else -> {
                                        holder.binding.loadingIndicator.visibility = View.GONE
                                        holder.binding.durationText.visibility = View.GONE
                                    }
                                }
                            }
                        })
                    }

                }
            }
            // Uses the same non-consuming interrupt as the section rows, so touching a card also
            // stops the countdown.
            holder.itemView.setOnTouchListener { _, event ->
                // Any touch on the list interrupts the autoplay countdown
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    modulesProvider.endOfPlayModule.interruptCountdown()
                }
                false
            }
            Glide.with(context).load(current.videoThumbnail).fallback(defaultThumb)
                .error(defaultThumb).placeholder(defaultThumb).into(holder.binding.badgeImage)
            holder.itemView.setOnClickListener { view ->
                ViewClickInstrumentation.trackClick(view)
                when {
                    // The analytics event depends on section type, and both branches then request
                    // the same switch as the countdown end.
                    videos.first == TimelineItemType.RECOMMENDED -> modulesProvider.analyticsDispatcher.trackEOPRecommendationOtherClick(videos.second.behaviour.value,current.idText,videos.second.id)
                    else -> modulesProvider.analyticsDispatcher.trackEOPVideoListClick(current.idText, videos.second.behaviour.value, videos.second.id)
                }
                modulesProvider.endOfPlayModule.requestVideoSwitch(current, videos.second, false)
            }
        }



        override fun getItemCount() = videos.third.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailCardViewHolder {
            val itemBinding = ThumbnailCardBinding.inflate(LayoutInflater.from(context), parent, false)

            return ThumbnailCardViewHolder(itemBinding)
        }

    }

    /**
     * Reads the replay action's current visibility.
     */
    val isReplayButtonVisible : Boolean get() = binding.actionLayout.visibility == View.VISIBLE

    /**
     * Notifies whichever adapter the recycler currently holds, and does nothing if it holds none.
     */
    fun notifyListChanged(){
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Detaches the replay click listener before the base class releases the subscriptions added
     * with addDisposable.
     */
    override fun disposeAll() {
        binding.actionLayout.setOnClickListener(null)
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)
        // Tablets never show the header, and header clicks are ignored there.
        val isMobile = !AndroidUtils.ActivityUtils.isTablet(modulesProvider.activityService.activity)


        // Kept in the adapter field so that postVideoList can reach it.
        adapter = SectionsAdapter(modulesProvider, context)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.titleText.text = getMessageOrPlaceholder(modulesProvider.configuration.dictionary, "diva_menu_full_stats_button")
        binding.headerLayout.visibility = if (isMobile && modulesProvider.menuService.items.isNotEmpty()) View.VISIBLE else View.GONE
        binding.subtitleText.text = getMessageOrPlaceholder(modulesProvider.configuration.dictionary, "diva_eop_replay")


        // Only a change to landscape reposts the list, and only when the module already holds a
        // list.
        addDisposable(modulesProvider.activityService.onConfigurationChanged.subscribeInternal {
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE && modulesProvider.endOfPlayModule.videoListModel != null) postVideoList(modulesProvider.endOfPlayModule.videoListModel!!)
        })


        // Toggling the tablet overlay reposts the current list if one exists.
        addDisposable(modulesProvider.uiService.tabletOverlayActiveChange.subscribeInternal { modulesProvider.endOfPlayModule.videoListModel?.let { videoList -> postVideoList(videoList) } })

        // The header follows the menu: it shows only on phones when the menu has items.
        addDisposable(modulesProvider.menuService.itemsChange.subscribeInternal {
            binding.headerLayout.visibility = if (isMobile && it.isNotEmpty()) View.VISIBLE else View.GONE
        })

        // New lists are applied only while this view is visible. A hidden view picks up the list
        // when the visibilityChange handler below fires with true.
        addDisposable(modulesProvider.endOfPlayModule.videoListModelChange.subscribeInternal {
            if (it != null && visibility == View.VISIBLE) postVideoList(it)
        })

        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal {
            // Metadata changes repost only when the module flags its list as changed and this view
            // is visible.
            if (modulesProvider.endOfPlayModule.videoListModel != null && modulesProvider.endOfPlayModule.isChanged && visibility == View.VISIBLE) {
                postVideoList(modulesProvider.endOfPlayModule.videoListModel!!)
            }
        })
        addDisposable(modulesProvider.endOfPlayModule.visibilityChange.subscribeInternal {
            if (it) modulesProvider.endOfPlayModule.videoListModel?.let { videoList -> postVideoList(videoList) }
        })
        binding.headerLayout.setOnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            // Ignored on tablets or while the overlay is already open.
            if (!isMobile || modulesProvider.uiService.tabletOverlayActive) return@setOnClickListener
            // Posted to the main handler, where it stops the countdown, records analytics, marks
            // the overlay active, then opens the overlay for the selected menu item if there is
            // one.
            BackgroundDispatcher.mainHandler.post{
                modulesProvider.endOfPlayModule.interruptCountdown()

                modulesProvider.analyticOverlayService.trackMenuClick()
                modulesProvider.analyticOverlayService.trackMenuOpen()

                modulesProvider.uiService.tabletOverlayActive = true

                modulesProvider.menuService.getMenuItemSelected()?.let {
                    modulesProvider.analyticOverlayService.openOverlay(it, false)
                }
            }


        }

        binding.actionLayout.setOnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            // The replay itself is left to endOfPlayModule.
            modulesProvider.endOfPlayModule.requestReplay()
        }
    }
    /**
     * Null until onModulesProvided, so updateItems in postVideoList does nothing before then.
     */
    private var adapter: SectionsAdapter? = null

    /**
     * The top margin is 20dp in compact mode and 50dp otherwise. The cast requires the recycler's
     * parent to be a RelativeLayout.
     */
    fun setCompactMode(isCompact: Boolean){
        val lb = binding.recyclerView.layoutParams as RelativeLayout.LayoutParams
        lb.topMargin = AndroidUtils.DimensionUtils.dpToPx(context, if (isCompact) 20 else 50)
        binding.recyclerView.layoutParams = lb
    }

    /**
     * Returns early until modulesProvider is set. The adapter update and redraw are then posted to
     * the main handler rather than run in the caller's context.
     */
    private fun postVideoList(videoList: List<Triple<TimelineItemType, VideoListClean, List<MRSSModel>>>) {
        modulesProvider ?: return

        BackgroundDispatcher.mainHandler.post {

            adapter?.updateItems(videoList)
            notifyListChanged()
        }
    }
}
