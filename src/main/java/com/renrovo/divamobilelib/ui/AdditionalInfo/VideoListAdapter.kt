/*
 * Binds a list of MRSSModel videos to card rows in a RecyclerView, marking one row as selected and
 * showing live or default poster art. Callers fill the list with setItems, move the highlight with
 * selectVideo and receive row taps through an OnVideoClickListener. While binding, the end-of-play
 * module from the service hub may start an auto-play countdown on the first row, and that
 * countdown can fire the same listener without a tap. Touching or dragging any row interrupts that
 * countdown.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.databinding.CardProgressBinding
import com.renrovo.divamobilelib.services.EoPCountDownListener
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.analytics.bridge.ViewClickInstrumentation
import app.mrss.MRSSModel
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Adapter whose rows mirror the items list; the context must be an Activity, because the
 * constructor casts it for the tablet check.
 */
class VideoListAdapter(private val modulesProvider: PlayerServiceHub,
                       private val context: Context,
                       private val fragmentType: ListFragmentType,
                       private val videoList: VideoListClean?) : RecyclerView.Adapter<VideoViewHolder>() {
    /**
     * Mutable row state; selected is changed in place by selectVideo, so rows hold no copy of it.
     */
    class VideoListItem(var selected: Boolean = false, var video: MRSSModel? = null)

    private val stringResolver: StringResolverService = modulesProvider.stringResolverService
    val items = ArrayList<VideoListItem>()
    /**
     * Set only through setOnVideoClickListener; a null listener makes taps and countdown ends do
     * nothing.
     */
    var onItemClickListener: OnVideoClickListener? = null
        private set

    private val isCompact = AndroidUtils.ActivityUtils.isTablet(context as Activity)

    /**
     * Returns false so the touch is not consumed and the row's click listener still receives the
     * tap.
     */
    private fun onTouch(@Suppress("UNUSED_PARAMETER") view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> modulesProvider.endOfPlayModule.interruptCountdown()
            MotionEvent.ACTION_MOVE -> modulesProvider.endOfPlayModule.interruptCountdown()
        }
        return false
    }

    /**
     * The listener gets true here, marking a user tap; the countdown path passes false instead.
     */
    private fun onItemClick(item: VideoListItem, view: View) {
        ViewClickInstrumentation.trackClick(view)
        item.video?.let { video ->
            onItemClickListener?.onVideoClicked(video, true)
        }
    }

    fun getVideo(position: Int): MRSSModel? {
        return items[position].video
    }

    /**
     * A null id matches the first item whose video or idText is null, because Kotlin's nullable
     * equals treats two nulls as equal; a missing id returns -1.
     */
    fun indexOfVideo(id: String?): Int {
        return items.indexOfFirst { it.video?.idText.equals(id, ignoreCase = true) }
    }

    /**
     * Every view state is set again on each bind, because holders are recycled and would otherwise
     * keep another row's countdown or selection.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        val video= item.video
        val itemResource =  if (video?.live == true) {
            R.drawable.liveImage
        } else {
            R.drawable.defaultImage
        }
        holder.binding.apply {
            leftImage.visibility = if (item.selected) View.VISIBLE else View.GONE
            subtitleText.text = video?.titleText
            titleText.text = video?.descriptionText

            progressIndicator.visibility = View.GONE
            statusText.visibility = View.GONE

            // The right image shows only on live rows that are not the current selection.
            val shouldKeepPlaying =
                if (!item.selected && video?.live == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            rightImage.visibility = shouldKeepPlaying

            val behaviour = modulesProvider.videoMetadataService.videoMetadata?.behaviour

            // autoEoPTime is divided by 1000 with half-even rounding, so 10500 gives 10 and 11500
            // gives 12. When no reached progress is stored (-1), the bar starts full at that
            // maximum.
            behaviour?.autoEoPTime?.let { time ->
                val progress = if (modulesProvider.endOfPlayModule.autoPlayReachedProgress != -1){
                    modulesProvider.endOfPlayModule.autoPlayReachedProgress
                } else {
                    time.divide(BigDecimal.valueOf(1000), RoundingMode.HALF_EVEN).toInt()
                }
                progressIndicator.progress =progress
                progressIndicator.max = time.divide(BigDecimal.valueOf(1000), RoundingMode.HALF_EVEN).toInt()
                statusText.text = progressIndicator.progress.toString()

                // Only the first row of an EOP list starts the countdown, and only while auto-play
                // is not over and evaluateCountdown accepts this video and list.
                if (fragmentType == ListFragmentType.EOP && position == 0 &&
                        !modulesProvider.endOfPlayModule.autoPlayOver &&
                        modulesProvider.endOfPlayModule.evaluateCountdown(time.toLong(), video?.idText, videoList)) {
                    progressIndicator.visibility = View.VISIBLE
                    statusText.visibility = View.VISIBLE

                    // This replaces any listener already on the module, so only the most recently
                    // bound first row receives updates.
                    modulesProvider.endOfPlayModule.progressListener = (object : EoPCountDownListener {
                        override fun onCountDownOver(isCountDownOver: Boolean) {
                            // When the countdown ends, the row's video is reported with false;
                            // when it is cancelled, the indicator and its text are hidden.
                            if (isCountDownOver) {
                                item.video?.let { onItemClickListener?.onVideoClicked(it, false) }
                            } else {
                                progressIndicator.visibility = View.GONE
                                statusText.visibility = View.GONE
                            }
                        }
                        override fun onMaxChanged(max : Int){
                            progressIndicator.max = max
                        }
                        override fun onValueChanged(value: Int) {
                            // Animated progress needs API 24 (N), so older devices and finished
                            // auto-play set the value directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !modulesProvider.endOfPlayModule.autoPlayOver) {
                                progressIndicator.setProgress(value,  true)
                            } else {
                                progressIndicator.progress = value
                            }
                            statusText.text = value.toString()
                        }
                    })
                }
            }

            holder.itemView.setOnTouchListener { view, event -> onTouch(view, event) }

            // Reload the poster only when its thumbnail changed
            if (posterImage.tag != video?.videoThumbnail) {
                posterImage.tag = video?.videoThumbnail

                Glide
                    .with(context)
                    .load(video?.videoThumbnail)
                    .fallback(itemResource)
                    .error(itemResource)
                    .placeholder(itemResource)
                    .into(posterImage)
            }

            holder.itemView.setOnClickListener { view ->
                onItemClick(item, view)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Ids are the row positions, so a row's id changes whenever the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val binding = CardProgressBinding.inflate(layoutInflater, parent, false)
        return VideoViewHolder(binding)
    }

    fun setOnVideoClickListener(listener: OnVideoClickListener?) {
        onItemClickListener = listener
    }

    /**
     * The early return compares element by element; VideoListItem has no equals, so only a list
     * holding the same item instances in the same order is skipped.
     */
    fun setItems(list: List<VideoListItem>) {
        if(items == list) return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * With the old selection at 2 and the id at 5, row 2 is cleared and row 5 set. If the id is
     * not found, the old selection stays. If the id is already selected, that row is only
     * refreshed.
     */
    fun selectVideo(id: String?) {
        val currentSelectedIndex = items.indexOfFirst { it.selected }
        val newSelectedIndex = indexOfVideo(id)

        if (currentSelectedIndex >= 0 && newSelectedIndex >= 0 && currentSelectedIndex != newSelectedIndex) {
            items[currentSelectedIndex].selected = false
            notifyItemChanged(currentSelectedIndex)
        }

        if (newSelectedIndex >= 0) {
            items[newSelectedIndex].selected = true
            notifyItemChanged(newSelectedIndex)
        }
    }

    interface OnVideoClickListener {
        fun onVideoClicked(video: MRSSModel, isSelected: Boolean)
    }
}
