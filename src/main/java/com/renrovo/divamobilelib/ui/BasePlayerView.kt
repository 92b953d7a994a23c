/*
 * A player view base class that takes its services from a PlayerServiceHub and keeps them in
 * nullable fields. It decides whether the VR icon is shown and what a click on it does.
 * onModulesProvided must run first: it fills the fields, evaluates the icon once and subscribes to
 * metadata changes with this view as owner. disposeAll undoes that in reverse: it unsubscribes
 * through the services while they are still referenced, then clears every field before the
 * superclass disposes.
 */
package com.renrovo.divamobilelib.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.isStereo
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.PlayerServiceHub

abstract class BasePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {
    protected var vrIcon: ImageView? = null
    protected var activityService: ActivityService? = null
    protected var mediaPlayerService: MediaPlayerService? = null
    protected var chaptersService: ChaptersService? = null
    protected var videoMetadataService: VideoMetadataService? = null
    var uiService: UIService? = null
    var analyticsService: AnalyticsDispatcher? = null
    var controlBarSeekView: ControlBarSeekView? = null
    protected var multicam = false

    /**
     * Returns early without touching the icon when the UI service, the metadata service or its
     * current metadata is missing, so the icon keeps whatever visibility it had.
     */
    private fun updateVrIcon() {
        val uiService = uiService ?: return
        val videoMetadataService = videoMetadataService ?: return
        val videoMetadata = videoMetadataService.videoMetadata ?: return
        // Despite its name, the flag is true only when all four checks pass: tablet, fullscreen
        // size, stereo metadata and a VR capability. Comparing with true makes null capabilities
        // count as false. The cast requires the view's context to be an Activity.
        val isTablet = AndroidUtils.ActivityUtils.isTablet(context as Activity) && uiService.playerSize.isFullscreen && videoMetadata.isStereo() && true == videoMetadata.capabilities?.vr
        vrIcon?.visibility = if (isTablet) View.VISIBLE else View.GONE
        // Each update installs a new listener, replacing the previous one. The listener captures
        // the local uiService as it was when the update ran.
        vrIcon?.setOnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            analyticsService?.track360VrButtonClick(multicam)
            if (multicam && !uiService.vrCycle) {
                analyticsService?.track360VrEnable(multicam)
            } else {
                analyticsService?.track360VrEnable(multicam)
            }
            uiService.vrMode = true
        }
    }

    override fun disposeAll() {
        // Both unsubscribe calls go through services that are still referenced, which removes the
        // observer added in onModulesProvided.
        uiService?.tabletOverlayActiveChange?.unsubscribeOwner(this)
        uiService = null
        videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)
        vrIcon?.setOnClickListener(null)
        mediaPlayerService = null
        chaptersService = null
        videoMetadataService = null
        activityService = null
        analyticsService = null
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        activityService = modulesProvider.activityService
        mediaPlayerService = modulesProvider.mediaPlayerService
        videoMetadataService = modulesProvider.videoMetadataService
        uiService = modulesProvider.uiService
        chaptersService = modulesProvider.chaptersService
        analyticsService = modulesProvider.analyticsDispatcher
        // Multicam is true only when the hub's fragment is a MulticamFragment; it feeds every
        // analytics call made by the VR button.
        this.multicam = modulesProvider?.fragment is MulticamFragment
        updateVrIcon()
        // The observer is owned by this view, so disposeAll's unsubscribeOwner(this) removes it.
        videoMetadataService?.videoMetadataChange?.let {
            it.observeOnUi(this) { updateVrIcon() }
        }
    }
}
