package com.renrovo.divamobilelib

import androidx.lifecycle.lifecycleScope
import app.clean.isStereo
import com.renrovo.divacorelib.api.common.ApiState
import com.renrovo.divacorelib.entitlement.EntitlementError
import com.renrovo.divacorelib.entitlement.EntitlementResult
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.plugin.BasePlugin2
import com.renrovo.divamobilelib.plugin.MenuPanelPlugin
import com.renrovo.divamobilelib.plugin.PluginListener
import com.renrovo.divamobilelib.services.ECommerceClickedItem
import com.renrovo.divamobilelib.services.interfaces.IDivaFragment
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DivaEngine {

    private val extIdSelector: (ECommerceClickedItem) -> CharSequence = { c -> c.extId }

    private suspend fun initializeServicesCoroutine(divaFragment: IDivaFragment) =
            divaFragment.api.status.changes
                    .collect(SafeToDrawCollector(this, divaFragment))

    private suspend fun supportFeaturesCoroutine(divaFragment: IDivaFragment) {
        divaFragment.api.status.changes
                .collect(VideoMetadataCollector(this))
    }

    /**
     * Updates the alerts with the current safe-to-draw state whenever the API state changes.
     */
    private class SafeToDrawCollector(private val engine: DivaEngine, private val divaFragment: IDivaFragment) : FlowCollector<Pair<ApiState, ApiState>> {
        override suspend fun emit(value: Pair<ApiState, ApiState>) {
            // The emitted pair is ignored; each change reads the current safe-to-draw flag and the
            // current API state.
            engine.onAlertsActive(engine.modules.playbackStateService.safeToDraw, divaFragment.api.status.current)
        }
    }

    private class VideoMetadataCollector(val engine: DivaEngine) : FlowCollector<Pair<ApiState, ApiState>> {
        override suspend fun emit(value: Pair<ApiState, ApiState>) {
            // Comparing with true treats missing metadata as not stereo; the state pair from the
            // flow is forwarded unchanged.
            engine.onWatchTogetherChange(engine.modules.videoMetadataService.videoMetadata?.isStereo() == true, value)
        }

    }

    /**
     * Nothing runs when the fragment is null; otherwise the update is launched on its lifecycle
     * scope.
     */
    private val fragmentSafeToDraw = fun IDivaFragment.(): (Boolean) -> Unit = { active: Boolean
        ->
        fragment?.lifecycleScope?.launch { onAlertsActive(active, api.status.current) }
    }


    private val fragmentMetaData = fun IDivaFragment.(): (Pair<VideoMetadataClean, VideoMetadataClean?>) -> Unit = { videoMetaData: Pair<VideoMetadataClean, VideoMetadataClean?> ->
        fragment?.lifecycleScope?.launch {
            // Only the new metadata (second) is checked, and a null second counts as not stereo.
            onAlertsActive(videoMetaData.second?.isStereo() == true, api.status.current)
        }
    }

    private val NoOpAction = fun (){}


    private class PluginChangeListener(private val divaEngine: DivaEngine) : PluginListener {
        override fun collectionChanged() {}

        override fun pluginChanged(plugin: BasePlugin2) {
            if (plugin is MenuPanelPlugin && plugin.isActive) {
                // Only on phones, and only while the overlay is inactive, so the menu open is
                // tracked once per overlay activation.
                if (!AndroidUtils.ActivityUtils.isTablet(divaEngine.modules.activityService.activity) && !divaEngine.modules.uiService.tabletOverlayActive) {
                    BackgroundDispatcher.mainHandler.post {
                        divaEngine.modules.analyticsService.trackMenuOpen()
                        divaEngine.modules.uiService.tabletOverlayActive = true
                    }
                }

                // Tablets select the menu item at once; phones wait until the overlay animation
                // has ended.
                if (AndroidUtils.ActivityUtils.isTablet(divaEngine.modules.activityService.activity)) {
                    divaEngine.modules.activityService.changeOrientation()
                    divaEngine.modules.menuService.selectFromID(plugin.pluginId)
                } else {
                    divaEngine.modules.uiService.tabletOverlayAnimationEnd.subscribe(this) {
                        // Unsubscribing first makes this handler fire once per plugin change.
                        divaEngine.modules.uiService.tabletOverlayAnimationEnd.unsubscribe(this)
                        divaEngine.modules.menuService.selectFromID(plugin.pluginId)
                    }
                }
            }
        }

        override fun orientationChanged() {}
    }

    /**
     * Re-applies the old and new video metadata and allows polling unless this is a modal engine.
     */
    private val ReloadMetadataAction = fun () {
        onVideoMetadataLoaded(modules.videoMetadataService.oldVideoMetadataExtended, modules.videoMetadataService.newVideoMetadataExtended, true)
        // Polling stays disabled for a modal engine.
        modules.videoMetadataService.canPoll = !isModalEngine
    }

    /**
     * Allows playback only while there is no entitlement error and reports the error.
     */
    private class EntitlementCollector(private val divaEngine: DivaEngine) : FlowCollector<EntitlementError?> {
        override suspend fun emit(value: EntitlementError?) {
            // Playback is allowed only when no error is emitted.
            divaEngine.modules.playbackStateService.canPlay = value == null
            divaEngine.onEntitlementError(value)
        }
    }

    /**
     * On failure reports the entitlement error; on success switches the preferred video source to the entitled URL.
     */
    private val EntitlementErrorHandler = fun (oldVideoMetadata: VideoMetadataExtended?, newVideoMetadata: VideoMetadataExtended): (EntitlementResult) -> Unit = { entitlementResponse: EntitlementResult ->
        when (entitlementResponse) {
            is EntitlementResult.Failure -> {
                // The error is reported, then the back alert is shown, then the callback is
                // notified.
                onEntitlementError(entitlementResponse.error)
                modules.alertsService.backAlertShowIfNeeded()
                notifyCallback()
            }
            is EntitlementResult.Success -> {
                // The source comes from the service's current new metadata, not the
                // newVideoMetadata parameter; the URL is passed positionally, so it replaces the
                // first property.
                val newVideoSource = modules.videoMetadataService.newVideoMetadataExtended.preferredVideoSource.copy(
                        entitlementResponse.result.url
                )
                updateSourceStatic(
                        newVideoSource,
                        oldVideoMetadata,
                        newVideoMetadata,
                        entitlementResponse.result.qosRules
                )
            }
        }
    }

    private val VideoEndedAction = fun () {
        modules.mediaPlayerService.setVideoEnded()
    }
}
