/*
 * An image view that marks one play-by-play event on a timeline progress bar inside a
 * ConstraintLayout. The constructor stores the services, and attachTo subscribes to bar width,
 * duration and metadata changes. It then shows a placeholder and swaps in a downloaded icon. Each
 * layout pass fades the marker in and sets its left margin from the event time relative to the
 * video or chapter start, scaled to the bar width. updateLayout runs at most once per minute
 * unless forced, and release disposes subscriptions and drops references.
 */
package com.renrovo.divamobilelib.ui

import app.clean.findCustomPlayByPlay
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.renrovo.divacorelib.models.CustomPlayByPlayClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.Downloader
import com.renrovo.divamobilelib.utils.ViewUtils
import app.analytics.bridge.ViewClickInstrumentation
import app.logging2.Logger
import java.sql.Timestamp

class TimelineMarkerView
@JvmOverloads
constructor(
    pbp: PlayByPlay,
    downloader: Downloader,
    setting: SettingClean,
    uiServ: UIService,
    mediaPlayer: MediaPlayerService,
    chapters: ChaptersService,
    analytics: AnalyticsDispatcher,
    videoMetadataService: VideoMetadataService,
    stringResolverService: StringResolverService,
    enabled: Boolean,
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    // Turns the event time into a pixel offset along the progress bar; missing values count as 0.
    private fun computeMarkerPosition(): Int? {
        val pbpTime = playByPlay?.timecodeValue?.time ?: 0L
        val vstime = uiService?.videoStartTime ?: 0L
        val progressBarWidth = uiService?.progressBarWidth ?: 0
        val offsetTime = (videoMetadataService?.newVideoMetadataExtended?.triminWithOffset ?: 0L) / 1000

        // With chapters, time is measured from the current chapter start, otherwise from the video
        // start; both are shifted by the trim offset divided by 1000.
        val referenceTime = if (chaptersService?.hasChapters == true)
            (chaptersService?.currentChapter?.startDate?.time ?: 0L) + offsetTime
        else
            vstime + offsetTime

        val myTime = pbpTime - referenceTime

        // Int width over Float duration gives pixels per time unit: width 1000, duration 600000
        // and myTime 300000 give 500. A zero duration makes the ratio infinite, so toInt yields
        // Int.MAX_VALUE for positive times, Int.MIN_VALUE for negative ones, and 0 when myTime is
        // 0.
        return (progressBarWidth / totalDuration * myTime).toInt()
    }

    // A generated id lets ConstraintSet target the view; alpha starts at 0 so the fade in
    // applyLayout reveals it.
    private fun initView() {
        id = View.generateViewId()

        isClickable = false
        background = ColorDrawable(Color.TRANSPARENT)
        alpha = 0f
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        ViewCompat.setElevation(this, 1f)
    }

    private companion object
    {
        // The selection is stored on UIService before the analytics checks, so it is still set
        // when the body is not a PlayByPlayBodyPbpCom; a null id or UIService stops the handler
        // entirely.
        private fun onTimelineItemClick(marker: TimelineMarkerView, view: View) {

            ViewClickInstrumentation.trackClick(view)

            val id = marker.playByPlay?.idValue ?: return
            val uiService = marker.uiService ?: return
            uiService.enhancedTimelineSelected = id

            val body = marker.playByPlay?.bodyValue as? PlayByPlayBodyPbpCom ?: return
            // A null type is reported as "generic", and a null time becomes the text "null".
            val map = body.typeValue ?: "generic"
            val time = marker.playByPlay?.timecodeValue?.time
            marker.analytics?.trackEnhancedTimelineItemClick(map, "$time")
        }
    }

    // Uses the current chapter's duration when chapters exist, otherwise the media duration; it is
    // 0 when neither is known.
    private val totalDuration: Float
        get() = (if (chaptersService?.hasChapters == true) chaptersService?.currentChapter?.duration ?: 0L else mediaPlayer?.duration ?: 0L).toFloat()

    private var enabled: Boolean = false

    private var lastUpdateTime: Timestamp? = null

    // One minute in milliseconds between unforced repositions.
    private val throttleIntervalMs: Int = 60000

    private var container: ConstraintLayout? = null

    // Subscriptions created by attachTo; they are disposed at the start of attachTo and in
    // release.
    var disposables: List<Disposable?> = emptyList()

    private val event: PlayByPlayBodyPbpCom? get() {
        return playByPlay?.bodyValue as? PlayByPlayBodyPbpCom
    }

    var playByPlay: PlayByPlay? = null

    var gameTime: String = ""

    private var downloader: Downloader? = null

    private var setting: SettingClean? = null

    private var uiService: UIService? = null

    private  var mediaPlayer: MediaPlayerService? = null

    private  var chaptersService: ChaptersService? = null

    private var analytics: AnalyticsDispatcher? = null

    private var videoMetadataService: VideoMetadataService? = null

    private var stringResolver: StringResolverService? = null

    // Property initializers above run first in textual order, so these assignments must stay after
    // the field declarations or the null defaults would overwrite them.
    init {
        playByPlay = pbp
        this.downloader = downloader
        this.setting = setting
        this.uiService = uiServ
        this.mediaPlayer = mediaPlayer
        this.chaptersService = chapters
        this.enabled = enabled
        this.analytics = analytics
        this.videoMetadataService = videoMetadataService
        this.stringResolver = stringResolverService
        initView()
    }

    // Repositions the marker at most once per throttle interval unless forced
    fun updateLayout(force: Boolean = false) {

        // The first call always passes, because lastUpdateTime starts null.
        val lastUpdate = lastUpdateTime
        if (lastUpdate != null && !force) {
            val now = Timestamp(System.currentTimeMillis()).time
            if (now - lastUpdate.time < throttleIntervalMs) return
        }

        // The timestamp is stored before the container check, so an unforced call made before
        // attachTo still starts the one-minute window.
        lastUpdateTime = Timestamp(System.currentTimeMillis())

        val view = container ?: return
        val marginStart = computeMarkerPosition() ?: return

        // Clones the container's current constraints, so only this view's left edge changes.
        ConstraintSet().run {
            clone(view)
            connect(id, ConstraintSet.LEFT, view.id, ConstraintSet.LEFT, marginStart)
            applyTo(view)
        }
    }

    // After this, attachTo returns early, because playByPlay is null and event becomes null.
    fun release() {
        disposables.forEach { it?.dispose() }
        setOnClickListener(null)
        setting = null
        uiService = null
        playByPlay = null
        downloader = null
        analytics = null
        videoMetadataService = null
        stringResolver = null
        setImageBitmap(null)
    }

    fun attachTo(container: ConstraintLayout) {

        disposables.forEach { it?.dispose() }

        // Without a PlayByPlayBodyPbpCom body, no container or subscriptions are set.
        val event = event ?: return

        this.container = container

        // Each subscription forces a relayout, bypassing the throttle.
        disposables += uiService?.progressBarWidthChangeEvent
            ?.subscribe { updateLayout(true) }

        disposables += uiService?.videoDurationTimeChangeEvent?.subscribe { updateLayout(true) }

        disposables += videoMetadataService?.videoMetadataChange
            ?.subscribe { updateLayout(true) }

        disposables += uiService?.tabletOverlayAnimationEnd
            ?.subscribe { updateLayout(true) }

        gameTime = event.gameTimeValue.toString()

        // A type "goal" looks up the setting key "goal_mini".
        val imageKey = event.typeValue + "_mini"

        val settingModel: CustomPlayByPlayClean? = setting?.customPlayByPlay?.let { it.findCustomPlayByPlay(imageKey) }

        // When an entry exists but resolves to an empty value, the marker gets no image, layout or
        // click handler.
        if (settingModel != null && (stringResolver?.resolve(settingModel.value)?.isEmpty() == true)) {
            Logger.debug("missing icon for $imageKey")
            return
        }

        // The placeholder keeps the marker visible while the configured icon downloads.
        setImageBitmap(ResourceIds.Drawables.markerPlaceholder.let { BitmapFactory.decodeResource(resources, it) })

        applyLayout()

        // Replace the placeholder with the configured icon once it is downloaded
        val resolvedString = stringResolver?.resolve(settingModel?.value)
        resolvedString?.let {
            downloader?.download(it) { bitmap ->
                if (bitmap != null) {
                    setImageBitmap(bitmap)
                }
                // Runs even when the download fails. Its unforced updateLayout is skipped if the
                // first pass ran less than a minute earlier.
                applyLayout()
            }
        }
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)
    }

    // Each call restarts the 600 ms fade and sets the marker to a 30dp square.
    fun applyLayout() {
        ViewUtils.ViewAnimator.fadeInAsync(this, 600)

        this.layoutParams?.apply {
            height = AndroidUtils.DimensionUtils.dpToPx(context, 30)
            width = AndroidUtils.DimensionUtils.dpToPx(context, 30)
            // translationX resolves to the view, not the params; shifting by half the width
            // centres the marker on its computed position, but only when layoutParams is non-null.
            translationX = -1f * AndroidUtils.DimensionUtils.dpToPx(context, 15)
        }

        setOnClickListener { onTimelineItemClick(this, it) }
        updateLayout()
    }

}
