/*
 * Controls a bar whose seek view is shown or hidden from the video metadata and moved right by 58
 * dp when the timeline and a push score item are both present. onContextReady inflates the layout
 * and finds the seek view and VR icon. onModulesProvided then takes the UI and push services, sets
 * the first margin and visibility, and subscribes to metadata, seek-end, score, timeline and
 * orientation events. Score, timeline and orientation events all recompute the margin through
 * updateLeftMargin, and seek-end events are reported to analytics.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.renrovo.divacorelib.models.TimelineMode
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.events.Subscription
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.clean.isLiveWithoutDvr

internal class ControlBarLiveView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : BasePlayerView(context!!, attributeSet, defStyleAttr) {
    private var videoMetadata: VideoMetadataClean? = null
    private var pushService: PushService? = null

    /**
     * Stores the new metadata even when the view is not ready yet. For a live stream without DVR
     * the seek view becomes INVISIBLE, which keeps its layout space unlike GONE; any other case,
     * including no metadata, shows it.
     */
    private fun updateControlBarVisibility(pair: Pair<VideoMetadataClean?, VideoMetadataClean?>) {
        videoMetadata = pair.second
        if (mediaPlayerService == null) return
        if (controlBarSeekView == null) return

        controlBarSeekView!!.visibility = if (videoMetadata?.isLiveWithoutDvr == true) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The margin is 58 dp only when the timeline is enabled, the push service has a score item,
     * and either the mode is alternate or the display is landscape; otherwise it is 0. For
     * example, a score item with a non-alternate mode in portrait gives 0.
     */
    private fun updateLeftMargin() {
        val defaultMode = TimelineMode.alternate
        val ui = uiService

        val timelineEnabled = ui!!.timelineEnabled
        val metaData = videoMetadataService?.videoMetadata
        val behaviour = metaData?.behaviour
        // Without metadata or behaviour the mode falls back to alternate; when behaviour exists
        // its timelineMode must be non-null.
        val timelineMode = if (metaData == null || behaviour == null) defaultMode else behaviour.timelineMode!!

        val params = controlBarSeekView!!.layoutParams as LinearLayout.LayoutParams
        if (timelineEnabled && pushService!!.scoreItem != null) {
            if (timelineMode == defaultMode){
                params.leftMargin = AndroidUtils.DimensionUtils.dpToPx(context, 58)
            }else if (activityService?.currentOrientation?.equals(ActivityService.DisplayOrientation.LANDSCAPE) ==  true) {
                params.leftMargin = AndroidUtils.DimensionUtils.dpToPx(context, 58)
            } else {
                params.leftMargin = AndroidUtils.DimensionUtils.dpToPx(context, 0)
            }
        } else {
            params.leftMargin = AndroidUtils.DimensionUtils.dpToPx(context, 0)
        }
        // Assigning the params back is what applies the new margin to the layout.
        controlBarSeekView!!.layoutParams = params
    }

    // region module lifecycle

    override fun disposeAll() {
        // If either service is missing, the method returns before any unsubscribe and before
        // super.disposeAll runs.
        if (mediaPlayerService == null) return
        if (videoMetadataService == null) return

        videoMetadataService!!.videoMetadataChange.unsubscribeOwner(this@ControlBarLiveView)
        controlBarSeekView!!.seekEnd.unsubscribeOwner(this)
        uiService!!.timelineEnabledChangeEvent.unsubscribeOwner(this)
        pushService!!.scoreChange.unsubscribeOwner(this)
        activityService?.onOrientationChanged?.unsubscribeOwner(this)
        super.disposeAll()
    }

    // endregion

    override fun onContextReady(context: Context) {
        inflate(this.context, R.layout.control_bar_live_view, this)
        vrIcon = findViewById(R.id.vr_icon)
        controlBarSeekView = findViewById(R.id.control_bar_seek_view)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        // Both must be assigned before updateLeftMargin, which dereferences them with !!.
        uiService = modulesProvider.uiService
        pushService = modulesProvider.pushService

        updateLeftMargin()

        // videoMetadata
        val metaData = videoMetadataService!!.videoMetadata
        // Passes the current metadata as the new half of a pair, so the first state goes through
        // the same path as later changes.
        updateControlBarVisibility(Pair(null, metaData))

        // This subscription has no owner, unlike the others, and is kept only through
        // addDisposable.
        addDisposable(videoMetadataService!!.videoMetadataChange.subscribeInternal { pair -> updateControlBarVisibility(pair) })

        // controlBar
        controlBarSeekView!!.seekEnd
            .subscribe(this) {
                analyticsService!!
                    .trackControlbarSeekClick(
                        modulesProvider.modalVideoService.modalVideoMode,
                        modulesProvider?.fragment is MulticamFragment,
                        modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE)
            }
            .let { addDisposable(it) }

        // push events
        pushService!!.scoreChange.subscribe(this) { updateLeftMargin() }.let { addDisposable(it) }

        // ui
        uiService!!.timelineEnabledChangeEvent.subscribe(this) { updateLeftMargin() }.let { addDisposable(it) }

        // activity
        var subscription: Subscription<*>? = null
        // When activityService is absent, subscription stays null and null is passed to
        // addDisposable.
        activityService?.onOrientationChanged?.let {
            subscription = it.subscribe(this) { updateLeftMargin() }
        }
        addDisposable(subscription)
    }
}
