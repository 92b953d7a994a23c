/*
 * Construction ends in onInitFragment, which copies the configuration's settings into the services
 * and subscribes the engine to metadata, player, UI, activity and core-API events, with the engine
 * as owner of most subscriptions. Each metadata change flows into onVideoMetadataLoaded, which
 * feeds the services and, when a restart is needed, opens the source either directly or after an
 * entitlement request whose callback opens the entitled source and whose error flow gates
 * playback. Host commands and UI switch requests meet in onCommand, where a video switch
 * re-initialises the metadata service and every other command goes to the player API.
 * currentVideoId is the state these paths share. releaseEngine drops the owned subscriptions, and
 * close2 tears the engine down in a fixed order.
 */
package com.renrovo.divamobilelib

import android.content.Context
import androidx.lifecycle.lifecycleScope
import analytics.events.AnalyticsEvent
import app.chapters.DivaConfiguration
import app.clean.StreamFormat
import app.clean.isStereo
import app.clean.toAdType
import app.logging2.Logger
import app.player.PlayerCommand
import com.renrovo.divacorelib.api.common.ApiState
import com.renrovo.divacorelib.entitlement.EntitlementError
import com.renrovo.divacorelib.entitlement.EntitlementResult
import com.renrovo.divacorelib.models.DRMData
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.engine.extesions.nativePictureInPicture
import com.renrovo.divamobilelib.plugin.PanelPlugin
import com.renrovo.divamobilelib.plugin.MenuPanelPlugin
import com.renrovo.divamobilelib.plugin.PluginListener
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ECommerceClickedItem
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoSwitchType
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyAlert
import com.renrovo.divamobilelib.services.interfaces.IDivaFragment
import com.renrovo.divamobilelib.services.receiveVideoMetadata
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.BaseEngine
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import diva.error.NetworkError
import diva.error.VideoError
import diva.error.VideoErrorType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Runs one player: it loads the video's metadata through the services of [modules], checks the
 * entitlement when the configuration has an entitlement provider, opens the chosen source in the
 * media player, hands each new metadata to the services that follow it, and carries the host's
 * commands and the fragment's lifecycle to the services.
 */
open class DivaEngine(val modules: PlayerServiceHub, var configuration: DivaConfiguration) : BaseEngine() {

    /** The same services as [modules]. */
    val modulesProvider: PlayerServiceHub get() = modules

    /** Set when the player leaves on its own (back press in a window, end of an embedded video). */
    var isExiting = false

    /**
     * True only when the UI is in MODALVIDEO size; ReloadMetadataAction uses it to turn metadata
     * polling off.
     */
    val isModalEngine: Boolean get() = modules.uiService.playerSize == PlayerScreenMode.MODALVIDEO

    /**
     * Starts as the configured id; video switches and metadata update requests that carry an id
     * change it, and reloadCurrentVideo resets it. deepLinkToAlertRequest compares alerts against
     * it to choose between seeking and switching.
     */
    private var currentVideoId: String = configuration.videoId

    /**
     * Holds the coroutine collecting the entitlement error flow; it is cancelled before a new one
     * starts, so at most one collector from this engine runs at a time.
     */
    private var entitlementJob: Job? = null

    /** Wires the services to the fragment, the host's commands and the metadata. */
    open fun onInitFragment(context: Context, fragment: IDivaFragment, playerSize: PlayerScreenMode) {
        modules.videoMetadataService.videoMetadataProvider = configuration.videoMetadataProvider
        modules.mediaPlayerService.receiveBitratePreferences(configuration.bitratePreferences)
        modules.playerApiService
        modules.pushService.receiveSettings(configuration.setting.pushEngine, configuration.setting.general,
            configuration.setting.syncDataPanels, configuration.setting.highlights, configuration.highlightsMode, configuration.setting.ecommerce)
        modules.alertsService.receiveSettings(configuration.setting.alerts)
        modules.chromecastService.receiveSettings(configuration.setting.videoCast)
        modules.nativePipService.togglePipMode(configuration.setting.general.pipMode)
        nativePictureInPicture(fragment)
        // A null params map adds nothing; otherwise each key and value pair is registered with the
        // string resolver.
        configuration.params?.forEach { modules.stringResolverService.addCSParam(it.key, it.value) }
        // The listener reads configuration at event time, so after updateConfiguration events go
        // to the new divaListener, and they are dropped while it is null.
        modules.analyticsDispatcher.addListener(object : AnalyticsDispatcher.Listener {
            override fun receive(event: AnalyticsEvent) {
                configuration.divaListener?.onAnalyticsCallback(event)
            }
        })
        fragment.pluginManager.listeners.addItem(PluginChangeListener(this))
        // Every command from the core API goes through onCommand.
        fragment.api.coreApi.subscribeCommands { command -> onCommand(command) }
        // This subscriber ignores the event payload and reads the extended old and new metadata
        // and the restart flag straight from the service.
        modules.videoMetadataService.videoMetadataChange.subscribe(this) {
            val service = modules.videoMetadataService
            onVideoMetadataLoaded(service.oldVideoMetadataExtended, service.newVideoMetadataExtended, service.needToRestart)
        }
        // A null error is ignored; otherwise its error data is converted and set as the current
        // error.
        modules.videoMetadataService.errorChange.subscribe(this) { error ->
            error?.let { modules.errorService.error = modules.errorService.convertErrorDataToError(it.errorData) }
        }
        // fragmentSafeToDraw(fragment) builds a lambda bound to this fragment, which is then
        // called with each new safe-to-draw value.
        modules.mediaPlayerService.safeToDrawChanged.subscribe(this) { fragmentSafeToDraw(fragment)(it) }
        // A second subscriber on the same event: the pair is destructured, and when the new value
        // is non-null the pair passed on is (old ?: new, new), so on a first load with old null it
        // becomes (new, new).
        modules.videoMetadataService.videoMetadataChange.subscribe(this) { (old, new) ->
            new?.let { fragmentMetaData(fragment)(Pair(old ?: it, it)) }
        }
        modules.uiService.registerListener(uiCallback)
        // Both coroutines collect the core API state flow in the fragment's lifecycle scope; with
        // no fragment neither is launched.
        fragment.fragment?.lifecycleScope?.launch { initializeServicesCoroutine(fragment) }
        fragment.fragment?.lifecycleScope?.launch { supportFeaturesCoroutine(fragment) }
        // The pair's second item is the new state; VideoEndedAction runs only for STOPPED when the
        // player reports it has ended, while end-of-play visibility is re-checked on every state
        // change.
        modules.mediaPlayerService.stateChanged.subscribe(this) {
            if (it.second == State.STOPPED && modules.mediaPlayerService.hasEnded()) VideoEndedAction()
            EndOfPlayAction()
        }
        // End-of-play visibility is also re-checked on each time update and each change in control
        // visibility.
        modules.mediaPlayerService.videoTimeUpdated().subscribe(this) { EndOfPlayAction() }
        modules.uiService.controlsVisibilityStatusChangeEvent.subscribe(this) { EndOfPlayAction() }
        // The user's audio and caption choices reach the player, as in PlayerEngine.
        modules.multitrackAudioService.preferredTrackNameChange.subscribe(this) { modules.mediaPlayerService.setAudioTrack(it) }
        // The current audio choice is applied once here as well as on each later change; the
        // caption track below works the same way.
        modules.mediaPlayerService.setAudioTrack(modules.multitrackAudioService.preferredTrackName)
        modules.ccTrackSelectionService.ccTrackSelectedChange.subscribe(this) { modules.mediaPlayerService.setCcTrack(it) }
        modules.mediaPlayerService.setCcTrack(modules.ccTrackSelectionService.ccTrackSelected)
        // A pause into picture-in-picture (still foreground) keeps playing; only a resume from background restores.
        modules.activityService.onPause.subscribe(this) { if (!modules.activityService.isForeground()) onBackground(it) }
        // Foreground restore runs only when the player kept a state to resume.
        modules.activityService.onResume.subscribe(this) { if (modules.mediaPlayerService.stateToResume != null) onForeground(it) }
        // A back press that no overlay took leaves the video.
        modules.activityService.onBackPressed.subscribe(this) { exitVideo() }
    }

    /**
     * Receives the UI service's requests; it is registered in onInitFragment and unregistered in
     * releaseEngine.
     */
    private val uiCallback = object : UIService.UiServiceCallback {
        override fun divaCloseRequest() {
            modules.mediaPlayerService.stop()
        }

        // The player is restarted first and then told to play.
        override fun endOfPlayReplayRequest() {
            modules.mediaPlayerService.restart()
            modules.mediaPlayerService.play()
        }

        // A null id keeps the current video; either way the stored old and new metadata are
        // re-applied with restart set to true.
        override fun requestVideoMetadataUpdateRequest(videoId: String?) {
            videoId?.let { currentVideoId = it }
            ReloadMetadataAction()
        }

        override fun requestVideoMetadataInitRequest() {
            reloadCurrentVideo()
        }

        // The switch type is recorded before dispatch. Multistream and video-list switches both
        // become a VideoSwitch command; alert switches deep-link only when the alert body is a
        // PlayByPlayBodyAlert, otherwise nothing happens, and Initial does nothing.
        override fun videoSwitchRequest(videoSwitchType: VideoSwitchType) {
            modules.uiService.videoSwitchTypeLast = videoSwitchType
            when (videoSwitchType) {
                is VideoSwitchType.Multistream -> onCommand(PlayerCommand.VideoSwitch(videoSwitchType.videoId))
                is VideoSwitchType.VideoList -> onCommand(PlayerCommand.VideoSwitch(videoSwitchType.videoId))
                is VideoSwitchType.Alert -> (videoSwitchType.alert?.body as? PlayByPlayBodyAlert)?.let { deepLinkToAlertRequest(it) }
                is VideoSwitchType.AlertBack -> (videoSwitchType.alert?.body as? PlayByPlayBodyAlert)?.let { deepLinkToAlertRequest(it) }
                is VideoSwitchType.Initial -> {}
            }
        }

        override fun videoSwitchEndOfPlayRequest(videoId: String) {
            onCommand(PlayerCommand.VideoSwitch(videoId))
        }

        override fun deepLinkToAlertRequest(alert: PlayByPlayBodyAlert) {
            // For the video already playing, the player seeks to the alert's time; for any other
            // video a switch command carries that time as a Date.
            if (alert.videoId == currentVideoId) modules.mediaPlayerService.seekToDate(java.util.Date(alert.seekTime), null)
            else onCommand(PlayerCommand.VideoSwitch(alert.videoId, java.util.Date(alert.seekTime)))
        }
    }

    /** Loads the configured video from the start. */
    fun reloadCurrentVideo() {
        // Resets to the configured video and initialises the metadata service; the HDR flag is
        // true only when both the configuration's hdrMode and the UI's hdrEnabled are true, so
        // hdrMode true with hdrEnabled false asks for non-HDR.
        currentVideoId = configuration.videoId
        modules.videoMetadataService.init(currentVideoId, false, configuration.hdrMode && modules.uiService.hdrEnabled)
        loadFirstVideo()
    }

    /** Called once the first video is asked for. */
    open fun loadFirstVideo() {
    }

    /**
     * Refreshes the current video rather than initialising it, with the same HDR rule as
     * reloadCurrentVideo.
     */
    open fun onSettingsLoaded() {
        modules.videoMetadataService.refresh(currentVideoId, false, configuration.hdrMode && modules.uiService.hdrEnabled)
    }

    /**
     * Only later reads see the new configuration (listener, HDR mode, deep link); settings already
     * handed to services in onInitFragment are not re-sent.
     */
    fun updateConfiguration(newConfiguration: DivaConfiguration) {
        configuration = newConfiguration
    }

    /**
     * A switch updates currentVideoId and re-initialises the metadata service with the new id;
     * every other command is forwarded unchanged to the player API.
     */
    private fun onCommand(command: PlayerCommand) {
        if (command is PlayerCommand.VideoSwitch) {
            currentVideoId = command.videoId
            modules.videoMetadataService.init(command.videoId, false, configuration.hdrMode && modules.uiService.hdrEnabled)
        } else {
            modules.playerApiService.sendPlayerCommand(command)
        }
    }

    /**
     * Hands the new metadata to the services that follow it; when the video must restart, the
     * entitlement is checked first (with an entitlement manager) and the source is opened.
     */
    fun onVideoMetadataLoaded(oldVideoMetadata: VideoMetadataExtended?, newVideoMetadata: VideoMetadataExtended, restart: Boolean) {
        // With no inner video metadata, no service is told anything and no source is opened.
        val metadata = newVideoMetadata.videoMetadata ?: return
        modules.stringResolverService.loadParamsFromVideoMetadata(metadata)
        modules.mediaPlayerService.receiveVideoMetadata(oldVideoMetadata, newVideoMetadata, !restart)
        modules.chaptersService.receiveVideoMetadata(oldVideoMetadata, newVideoMetadata)
        modules.pushService.receiveVideoMetadata(oldVideoMetadata, newVideoMetadata)
        modules.menuService.receiveVideoMetadata(oldVideoMetadata?.videoMetadata, metadata)
        modules.multistreamService.receiveVideoMetadata(oldVideoMetadata?.videoMetadata, metadata)
        modules.alertsService.receiveVideoMetadata(metadata)
        modules.endOfPlayModule.receiveVideoMetadata(metadata)
        modules.multitrackAudioService.receiveVideoData(oldVideoMetadata?.videoMetadata, metadata)
        modules.ccTrackSelectionService.receiveVideoData(oldVideoMetadata?.videoMetadata, metadata)
        // Without a restart the services are updated but the current source keeps playing.
        if (!restart) return
        val entitlementManager = modules.fragment.entitlementManager
        if (entitlementManager == null) {
            // Without an entitlement manager the preferred source opens at once; its DRM header
            // list becomes a map, where for duplicate keys the last header wins.
            updateSourceStatic(newVideoMetadata.preferredVideoSource, oldVideoMetadata, newVideoMetadata, newVideoMetadata.preferredVideoSource.drm.let { DRMData(it.licenseUrl, it.token, it.headers.associate { h -> h.key to h.value }) })
        } else {
            entitlementManager.setVideoMetadata(metadata)
            // The previous collection is cancelled and a new one started before the entitlement
            // request is made.
            entitlementJob?.cancel()
            // Each emitted error, or null, goes through a fresh EntitlementCollector.
            entitlementJob = modules.fragment.lifecycleScope.launch { entitlementManager.getEntitlementFlow().collect { EntitlementCollector(this@DivaEngine).emit(it) } }
            entitlementManager.requestEntitlement(callback = EntitlementErrorHandler(oldVideoMetadata, newVideoMetadata))
        }
    }

    /** Opens the source in the media player, with the licence data it needs. */
    fun updateSourceStatic(source: VideoSourceClean, oldVideoMetadata: VideoMetadataExtended?, newVideoMetadata: VideoMetadataExtended, drmData: DRMData) {
        // With no inner metadata nothing is loaded.
        val metadata = newVideoMetadata.videoMetadata ?: return
        // DRM data is set before the load, and the entitlement heartbeat, when there is a manager,
        // restarts after it.
        modules.mediaPlayerService.updateDRMData(drmData, source)
        modules.mediaPlayerAnalytics.trackVideoOpenAndEnable()
        // A deep-link value that is null or not a whole number reaches the player as null.
        modules.mediaPlayerService.load(source.uri, StreamFormat.parse(source.format), metadata.toAdType(),
            true, configuration.deepLinkType, configuration.deepLinkValue?.toLongOrNull())
        modules.fragment.entitlementManager?.restartHeartBeat()
    }

    /**
     * A null error does nothing; otherwise a network video error is shown, playback pauses, and
     * the host hears of a content-protection error carrying the code, but only while metadata is
     * loaded.
     */
    fun onEntitlementError(error: EntitlementError?) {
        error ?: return
        val errorData = NetworkError.createVideoError()
        modules.errorService.error = modules.errorService.convertErrorDataToError(errorData)
        modules.mediaPlayerService.pause()
        modules.videoMetadataService.videoMetadata?.let {
            configuration.divaListener?.onVideoError(VideoError(VideoErrorType.contentProtection, "entitlement error ${error.code}"), it)
        }
    }

    private fun notifyCallback() {
        // Asks the controls to schedule their hiding.
        modules.uiService.controlsInteractionChangeEvent.emit(com.renrovo.divamobilelib.services.UIService.ControlsInteraction.SCHEDULE_HIDE)
    }

    /** Alerts run only while the player shows the video and the API is active. */
    fun onAlertsActive(active: Boolean, state: ApiState) {
        // For example, active true with an enabled state starts alerts, while active false or a
        // DISABLED state stops them.
        if (active && state != ApiState.DISABLED) modules.alertsService.start() else modules.alertsService.stop()
    }

    /** Watch-together is offered for 2D videos while the API is on. */
    fun onWatchTogetherChange(isStereo: Boolean, state: Pair<ApiState, ApiState>) {
        val api = modules.fragment.api.watchTogether
        // Only the second item of the state pair is checked; stereo videos or a DISABLED state
        // disable the feature.
        if (!isStereo && state.second != ApiState.DISABLED) api.markReady() else api.disable()
    }

    fun toggleFullscreen(toFullscreen: Boolean) {
        // Switches between the two embedded sizes only.
        modules.uiService.playerSize = if (toFullscreen) PlayerScreenMode.EMBEDDED_FULLSCREEN else PlayerScreenMode.EMBEDDED_WINDOWED
    }

    fun stopMulticam() {
        modules.multicamService.multicamMode = false
    }

    fun onBackground(configChanging: Boolean) {
        // During a configuration change neither background nor foreground handling runs.
        if (configChanging) return
        modules.videoMetadataService.backgroundMode(true)
        modules.mediaPlayerService.goingToBackground(false, modules.chromecastService.isChromecastMode)
    }

    fun onForeground(configChanging: Boolean) {
        if (configChanging) return
        modules.videoMetadataService.backgroundMode(false)
        modules.mediaPlayerService.resumedFromBackground(false, modules.chromecastService.isChromecastMode, false)
    }

    /** Leaves the video: the host is told, and the player stops. */
    fun exitVideo() {
        isExiting = true
        modules.mediaPlayerService.stop()
        configuration.divaListener?.onExit()
    }

    /** Called before the engine's services are released. */
    open fun releaseEngine() {
        // Removes the subscriptions this engine owns and the UI callback, so their handlers stop
        // calling into it.
        modules.videoMetadataService.videoMetadataChange.unsubscribeOwner(this)
        modules.videoMetadataService.errorChange.unsubscribeOwner(this)
        modules.mediaPlayerService.safeToDrawChanged.unsubscribeOwner(this)
        modules.mediaPlayerService.stateChanged.unsubscribeOwner(this)
        modules.mediaPlayerService.videoTimeUpdated().unsubscribeOwner(this)
        modules.uiService.controlsVisibilityStatusChangeEvent.unsubscribeOwner(this)
        modules.multitrackAudioService.preferredTrackNameChange.unsubscribeOwner(this)
        modules.ccTrackSelectionService.ccTrackSelectedChange.unsubscribeOwner(this)
        modules.uiService.unregisterListener(uiCallback)
        modules.activityService.onPause.unsubscribeOwner(this)
        modules.activityService.onResume.unsubscribeOwner(this)
        modules.activityService.onBackPressed.unsubscribeOwner(this)
    }

    /** Stops the player and releases the engine. */
    fun close2() {
        // Order: the entitlement manager is released, the player stops, subscriptions are dropped,
        // then the base engine is disposed.
        modules.fragment.entitlementManager?.release()
        modules.mediaPlayerService.stop()
        releaseEngine()
        dispose()
    }

    companion object {
        /** The debug panel of the player shows only in debug builds of the library. */
        val isDebugBuild: Boolean get() = BuildConfig.DEBUG

        /** The cast receiver logs for debugging only in debug builds. */
        fun isReceiverDebugEnabled(): Boolean = BuildConfig.DEBUG
    }

    private val extIdSelector: (ECommerceClickedItem) -> CharSequence = { c -> c.extId }

    /**
     * For each state value the alerts are re-evaluated from the current safe-to-draw flag.
     */
    private suspend fun initializeServicesCoroutine(divaFragment: IDivaFragment) =
            divaFragment.api.coreApi.stateFlow
                    .collect { SafeToDrawCollector(this, divaFragment).emit(it) }

    private suspend fun supportFeaturesCoroutine(divaFragment: IDivaFragment) {
        divaFragment.api.coreApi.stateFlow
                .collect { VideoMetadataCollector(this).emit(it) }
    }

    /**
     * Updates the alerts with the current safe-to-draw state whenever the API state changes.
     */
    private class SafeToDrawCollector(private val engine: DivaEngine, private val divaFragment: IDivaFragment) : FlowCollector<Pair<ApiState, ApiState>> {
        override suspend fun emit(value: Pair<ApiState, ApiState>) {
            // The emitted value is ignored; the API state is read fresh from the core API.
            engine.onAlertsActive(engine.modules.mediaPlayerService.safeToDraw, divaFragment.api.coreApi.state)
        }
    }

    private class VideoMetadataCollector(val engine: DivaEngine) : FlowCollector<Pair<ApiState, ApiState>> {
        override suspend fun emit(value: Pair<ApiState, ApiState>) {
            // Missing metadata counts as not stereo, so watch-together can still be marked ready.
            engine.onWatchTogetherChange(engine.modules.videoMetadataService.videoMetadata?.isStereo() == true, value)
        }

    }

    /**
     * An extension lambda: called on a fragment it returns a handler that, in that fragment's
     * lifecycle scope, updates the alerts with the given flag; with no fragment nothing runs.
     */
    private val fragmentSafeToDraw = fun IDivaFragment.(): (Boolean) -> Unit = { active: Boolean
        ->
        fragment?.lifecycleScope?.launch { onAlertsActive(active, api.coreApi.state) }
    }


    /**
     * The active flag passed to the alerts is whether the pair's second item, the new metadata, is
     * stereo; null counts as false.
     */
    private val fragmentMetaData = fun IDivaFragment.(): (Pair<VideoMetadataClean, VideoMetadataClean?>) -> Unit = { videoMetaData: Pair<VideoMetadataClean, VideoMetadataClean?> ->
        fragment?.lifecycleScope?.launch {
            onAlertsActive(videoMetaData.second?.isStereo() == true, api.coreApi.state)
        }
    }

    private val NoOpAction = fun (){}


    /**
     * Reacts only when an active MenuPanelPlugin changes; collection and orientation changes are
     * ignored.
     */
    private class PluginChangeListener(private val divaEngine: DivaEngine) : PluginListener {
        override fun collectionChanged() {}

        override fun pluginChanged(plugin: PanelPlugin) {
            if (plugin is MenuPanelPlugin && plugin.isActive()) {
                // On phones, when the overlay is not yet active, the menu-open tracking and the
                // overlay flag are posted to the main thread.
                if (!AndroidUtils.ActivityUtils.isTablet(divaEngine.modules.activityService.activity) && !divaEngine.modules.uiService.tabletOverlayActive) {
                    BackgroundDispatcher.mainHandler.post {
                        divaEngine.modules.analyticsDispatcher.trackMenuOpen()
                        divaEngine.modules.uiService.tabletOverlayActive = true
                    }
                }

                // On tablets the orientation changes and the menu item is selected at once.
                if (AndroidUtils.ActivityUtils.isTablet(divaEngine.modules.activityService.activity)) {
                    divaEngine.modules.activityService.changeOrientation()
                    divaEngine.modules.menuService.selectFromID(plugin.pluginID)
                } else {
                    // On phones the selection waits for the overlay animation to end; the listener
                    // unsubscribes itself first, so it selects once per activation.
                    divaEngine.modules.uiService.tabletOverlayAnimationEnd.subscribe(this) {
                        divaEngine.modules.uiService.tabletOverlayAnimationEnd.unsubscribeOwner(this)
                        divaEngine.modules.menuService.selectFromID(plugin.pluginID)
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
        // Re-applies the stored metadata with restart true, so the source is reopened, and polling
        // is allowed only when this is not a modal engine.
        onVideoMetadataLoaded(modules.videoMetadataService.oldVideoMetadataExtended, modules.videoMetadataService.newVideoMetadataExtended, true)
        modules.videoMetadataService.canPoll = !isModalEngine
    }

    /**
     * Allows playback only while there is no entitlement error and reports the error.
     */
    private class EntitlementCollector(private val divaEngine: DivaEngine) : FlowCollector<EntitlementError?> {
        override suspend fun emit(value: EntitlementError?) {
            // Playback is allowed only when the emitted error is null; onEntitlementError then
            // does nothing for null.
            divaEngine.modules.mediaPlayerService.setCanPlay(value == null)
            divaEngine.onEntitlementError(value)
        }
    }

    /**
     * On failure reports the entitlement error; on success switches the preferred video source to the entitled URL.
     */
    private val EntitlementErrorHandler = fun (oldVideoMetadata: VideoMetadataExtended?, newVideoMetadata: VideoMetadataExtended): (EntitlementResult) -> Unit = { entitlementResponse: EntitlementResult ->
        when (entitlementResponse) {
            is EntitlementResult.Failure -> {
                // On failure the error is reported, the back alert may show, and the controls are
                // scheduled to hide.
                onEntitlementError(entitlementResponse.error)
                modules.alertsService.backAlertShowIfNeeded()
                notifyCallback()
            }
            is EntitlementResult.Success -> {
                // The source comes from the newVideoMetadata parameter; the URL is passed
                // positionally, so it replaces the first property.
                val newVideoSource = newVideoMetadata.preferredVideoSource.copy(
                        entitlementResponse.result.contentUrl
                )
                // The entitled source opens with the DRM data from the entitlement result, not
                // from the metadata.
                updateSourceStatic(
                        newVideoSource,
                        oldVideoMetadata,
                        newVideoMetadata,
                        entitlementResponse.result.drmData
                )
            }
        }
    }

    /**
     * Marks the video as ended for picture-in-picture and clears the player's playing flag.
     */
    private val VideoEndedAction = fun () {
        modules.nativePipService.setVideoEnded()
        modules.mediaPlayerService.setPlaying(false)
    }

    /** Shows the end-of-play layer at the video's end and hides it away from the end. */
    private val EndOfPlayAction = fun () {
        // The seeking flag is true only when the whole chain from player wrapper to control bar
        // exists and is seeking; the error flag is true whenever an error is set.
        val player = modules.mediaPlayerService
        modules.endOfPlayModule.visibilityManagement(player.state, player.currentTime, player.duration, modules.uiService.playerSize,
            modules.uiService.controlsVisibilityStatus, player.streamingType,
            modules.activityService.playerWrapper?.controlsLayer?.seekBarsView?.controlBarView?.seeking == true,
            modules.errorService.error != null)
    }

    // Runs after every property above is set: the wiring hands uiCallback and the actions on at once.
    init {
        onInitFragment(configuration.context, modules.fragment, modules.uiService.playerSize)
    }
}
