/*
 * Shows a four-column grid of recommendation cells for the landscape player. The first cell is the
 * controller's current item, offered as a replay, and the other cells open further videos.
 * attachEngine keeps the engine's services and subscribes to orientation, item, update and
 * display-mode events, which either rebuild the adapter through setupRecommendations or redraw it
 * through notifyAdapterChanged. Adapter swaps and layout-change refreshes are posted to the main
 * handler, and every subscription is collected in disposables so that dispose can release it.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.events.Subscription
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.RecommendationController
import com.renrovo.divaandroidlib.utils.ThreadUtils
import models.RecommendationItem

class RecommendationLandscapeView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyle: Int = 0) :
    BaseDivaView(context, attrs, defStyle) {

    /**
     * player is read when sizing thumbnails and callbacks when cells are clicked; dispose clears
     * store and player after the subscriptions are released.
     */
    private var store: RecommendationController? = null
    private var player: ActivityService? = null
    private var callbacks: AnalyticsService? = null

    var recyclerView: RecyclerView? = null
    var adapter: RecommendationAdapter? = null

    /**
     * The current item is always placed at index 0, which bindCellActions turns into the
     * watch-again cell. If items() is null the list holds only that item. Each call also adds one
     * more one-shot layoutChange subscription to disposables.
     */
    private fun setupRecommendations(c: DivaEngine) {
        val recommendationList = mutableListOf<RecommendationItem>()
        recommendationList.add(c.recommendationController().currentItem())
        c.recommendationController().items()?.let { recommendationItemList ->
            recommendationList.addAll(recommendationItemList)
        }

        // The layout manager and adapter are swapped on the main handler, whichever thread called
        // this method.
        ThreadUtils.mainHandler().post {
            adapter = RecommendationAdapter(recommendationList, c, context)
            recyclerView?.layoutManager = GridLayoutManager(context, 4)
            recyclerView?.adapter = adapter
        }

        // Refreshes the cells on the next event only, then unsubscribes
        var d: Subscription? = null
        // d is declared before subscribe so the lambda can dispose its own subscription. It is
        // still added to disposables, so dispose releases it if no layout event ever arrives.
        d = c.uiService().layoutChange().subscribe {
            d?.dispose()
            ThreadUtils.mainHandler().post { notifyAdapterChanged() }
        }
        disposables = disposables + d
    }

    /**
     * Every collected subscription is disposed before the stored services are cleared and the base
     * class tears down.
     */
    override fun dispose() {
        disposables.forEach { it?.dispose() }
        store = null
        player = null
        super.dispose()
    }

    override fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_recommendation_landscape_view, this)
        recyclerView = findViewById(R.id.recommendation_landscape_recycler_view)
    }

    override fun attachEngine(c: DivaEngine) {
        store = c.recommendationController()
        player = c.activityService()
        callbacks = c.analyticsService()

        // Only a switch to landscape rebuilds the grid, and only once items() is non-null. A
        // switch to portrait leaves the current adapter in place.
        disposables = disposables + c.activityService().configurationChange().observe(this) { configuration ->
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (c.recommendationController().items() != null) {
                    setupRecommendations(c)
                }
            }
        }

        disposables = disposables + c.recommendationController().itemsChange().observe(this) {
            // A hidden view ignores new items and keeps its old adapter until another event
            // rebuilds it.
            if (it != null && this.visibility == View.VISIBLE) {
                setupRecommendations(c)
            }
        }

        // A true update only redraws the bound cells; the list itself is not rebuilt.
        disposables = disposables + c.recommendationController().updateEvent().observe(this) {
            if (it) {
                notifyAdapterChanged()
            }
        }

        // This rebuild runs on every display-mode change, whatever the orientation, and even when
        // items() is null, so the grid may then show only the current item.
        val d = c.activityService().displayModeChange().subscribe {
            setupRecommendations(c)
        }
        disposables = disposables + d
    }

    /**
     * Does nothing until setupRecommendations has posted an adapter.
     */
    fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    inner class RecommendationAdapter(var items: List<RecommendationItem>, var divaEngine: DivaEngine, private val context: Context) : RecyclerView.Adapter<CellViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Because the parent is null, the layout attributes on the cell layout's root are not
            // applied.
            val view = inflater.inflate(R.layout.diva_recommendation_landscape_cell, null)
            return CellViewHolder(view)
        }

        override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
            val item = items[position]
            // A null or empty URL clears the bitmap, so a recycled cell does not keep an earlier
            // item's image.
            if (item.imageUrl().isNullOrEmpty()) {
                holder.cellView.findViewById<CachedImageView>(R.id.diva_recommendation_cell_thumbnail).setImageBitmap(null)
            } else {
                val imageView = holder.cellView.findViewById<CachedImageView>(R.id.diva_recommendation_cell_thumbnail)
                imageView.loadUrl(item.imageUrl())
            }
            val captionText = holder.cellView.findViewById<FontTextView>(R.id.recommendation_cell_title_text_view)
            captionText.text = item.title()
            updateThumbnailHeight(holder.cellView)
            bindCellActions(item, holder.cellView, position)
            // On TV the focused cell takes the highlight colour and goes back to the default cell
            // drawable when it loses focus.
            if (DeviceUtils.isTv(context)) {
                holder.cellView.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        v.background = resources.getDrawable(R.color.Diva_Color_2)
                        v.requestFocus()
                    } else {
                        v.background = resources.getDrawable(R.drawable.bg_diva_recommendation_cell)
                        v.clearFocus()
                    }
                }
            }
        }

        /**
         * The height comes from a quarter of the player view's width at a 16:9 ratio, minus 4,
         * using integer division. For a width of 1000: 1000/4 = 250, 250/16 = 15, 15*9 = 135, and
         * 135-4 = 131. If the player, its wrapper or its view is missing, the container keeps its
         * current height.
         */
        private fun updateThumbnailHeight(view: View) {
            val playerService = player ?: return
            val playerLayout = playerService.playerWrapper() ?: return
            val videoView = playerLayout.playerView ?: return
            val width = videoView.width / 4
            val expectedHeight = (width / 16 * 9) - 4
            val thumbnailImageContainer = view.findViewById<ConstraintLayout>(R.id.recommendation_cell_thumbnail_container)
            thumbnailImageContainer.layoutParams.height = expectedHeight // to maintain Aspect ratio
        }

        /**
         * Both branches set both visibilities because holders are recycled between position 0 and
         * the others. Position 0 replays the current video, and any other position opens that
         * item's videoId.
         */
        private fun bindCellActions(recommendationItem: RecommendationItem, view: View, index: Int) {
            if (index == 0) {
                val thumbnail = view.findViewById<ImageView>(R.id.recommendation_cell_play_video_image_view)
                thumbnail.visibility = View.GONE
                val watchAgainContainer = view.findViewById<LinearLayout>(R.id.recommendation_cell_watch_again_container)
                watchAgainContainer.visibility = View.VISIBLE
                val watchAgainText = view.findViewById<TextView>(R.id.recommendation_cell_watch_again_text_view)
                watchAgainText.text = divaEngine.vocabulary().translate("diva_recommendation_watch_again")
                view.setOnClickListener {
                    callbacks?.trackWatchAgainClick()
                    divaEngine.replay()
                }
            } else {
                val thumbnail = view.findViewById<ImageView>(R.id.recommendation_cell_play_video_image_view)
                thumbnail.visibility = View.VISIBLE
                val watchAgainContainer = view.findViewById<LinearLayout>(R.id.recommendation_cell_watch_again_container)
                watchAgainContainer.visibility = View.GONE

                view.setOnClickListener {
                    callbacks?.trackRecommendationClick()
                    divaEngine.openVideo(recommendationItem.videoId())
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Ids are list positions, so the same id belongs to a different item after a rebuild.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * The holder keeps only the cell root, and binding looks up the child views by id each time.
     */
    class CellViewHolder(var cellView: View) : RecyclerView.ViewHolder(cellView)
}
