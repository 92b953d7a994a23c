/*
 * Hosts a video player screen built around a DivaEngine and a PlayerServiceHub, and keeps the
 * engine, the Android window and the screen orientation in step with the fragment's lifecycle. The
 * companion factories fill in defaults and all lead to createDivaFromConfigWithSize, which builds
 * the hub and engine, wires plugin callbacks, optionally creates an EntitlementManager and starts
 * loading the video. Each lifecycle callback re-emits on a matching Stream; the start, resume,
 * pause and stop streams carry the configChanging flag. Back presses go through handleBack, which
 * closes the topmost visible player state first. onCreateView inflates a layout chosen by screen
 * mode and subscribes to VR changes, onDestroyView undoes that, and onDestroy tears the engine
 * down unless configChanging is set.
 */
package com.renrovo.divamobilelib.ui

import app.analytics.AnalyticsListener
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.entitlement.EntitlementManager
import com.renrovo.divacorelib.entitlement.EntitlementObservable
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.plugins.enums.AuthResult
import com.renrovo.divamobilelib.plugin.PanelPlugin
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.BitratePreferences
import com.renrovo.divamobilelib.DivaEngine
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.events.Stream
import plugin.Plugin
import com.renrovo.divamobilelib.plugin.PluginController
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.services.interfaces.IDivaFragment
import com.renrovo.divamobilelib.ui.AdditionalInfo.AdditionalInfo
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.OrientationStack
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.clean.isStereo
import app.logging2.Logger
import metadata.VideoMetadataSource
import app.chapters.DivaConfiguration

/**
 * Open so that subclasses can override adjustForConfiguration, lockOrientation and
 * releaseOrientationLock.
 */
open class PlayerFragment : Fragment(), IDivaFragment {
    companion object {

        /**
         * Simplest entry point: no metadata or entitlement provider, a relative deep link with no
         * value, empty audio and caption track names, VR off, no ad tag parameters,
         * ClipDurationFilter.NONE and no analytics listener.
         */
        @JvmStatic
        fun createDiva(context: Context, videoId: String, playerSize: PlayerScreenMode, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, bitratePreferences: BitratePreferences?, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, null, null, setting, dictionary, networkError, archiveQueryParams, DeepLinkType.relative, null, "", "", bitratePreferences, false, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        /**
         * Each factory from here to createDivaWithAllOptions takes the previous one's parameters
         * plus one more and passes defaults for the rest. This one adds the metadata and
         * entitlement providers and the deep link type; the next factories add, in order, the deep
         * link value, audio track, caption track, VR mode, ad tag parameters, highlights mode and
         * analytics listener.
         */
        @JvmStatic
        fun createDivaWithEntitlement(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, bitratePreferences: BitratePreferences?, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, null, "", "", bitratePreferences, false, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        @JvmStatic
        fun createDivaWithDeepLink(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, deepLinkValue: String?, bitratePreferences: BitratePreferences?, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, deepLinkValue, "", "", bitratePreferences, false, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        @JvmStatic
        fun createDivaWithAudioTrack(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, deepLinkValue: String?, preferredAudioTrackName: String, bitratePreferences: BitratePreferences?, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, deepLinkValue, preferredAudioTrackName, "", bitratePreferences, false, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        @JvmStatic
        fun createDivaWithCcTrack(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, deepLinkValue: String?, preferredAudioTrackName: String, preferredCCTrackName: String, bitratePreferences: BitratePreferences?, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, deepLinkValue, preferredAudioTrackName, preferredCCTrackName, bitratePreferences, false, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        @JvmStatic
        fun createDivaWithVrMode(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, deepLinkValue: String?, preferredAudioTrackName: String, preferredCCTrackName: String, bitratePreferences: BitratePreferences?, vrMode: Boolean, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, deepLinkValue, preferredAudioTrackName, preferredCCTrackName, bitratePreferences, vrMode, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        @JvmStatic
        fun createDivaWithAdParams(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, deepLinkValue: String?, preferredAudioTrackName: String, preferredCCTrackName: String, bitratePreferences: BitratePreferences?, vrMode: Boolean, daiImaAdTagParameters: Map<String, String>, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, deepLinkValue, preferredAudioTrackName, preferredCCTrackName, bitratePreferences, vrMode, daiImaAdTagParameters, ClipDurationFilter.NONE, divaEventListener, null)
        }

        @JvmStatic
        fun createDivaWithHighlights(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, deepLinkValue: String?, preferredAudioTrackName: String, preferredCCTrackName: String, bitratePreferences: BitratePreferences?, vrMode: Boolean, daiImaAdTagParameters: Map<String, String>, highlightsMode: ClipDurationFilter, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, deepLinkValue, preferredAudioTrackName, preferredCCTrackName, bitratePreferences, vrMode, daiImaAdTagParameters, highlightsMode, divaEventListener, null)
        }

        /**
         * Packs every option except the screen mode into a DivaConfiguration. The screen mode is
         * passed separately to createDivaFromConfigWithSize.
         */
        @JvmStatic
        fun createDivaWithAllOptions(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, deepLinkType: DeepLinkType, deepLinkValue: String?, preferredAudioTrackName: String, preferredCCTrackName: String, bitratePreferences: BitratePreferences?, vrMode: Boolean, daiImaAdTagParameters: Map<String, String>, highlightsMode: ClipDurationFilter, divaEventListener: DivaEventListener?, analyticsListener: AnalyticsListener?): PlayerFragment {
            return createDivaFromConfigWithSize(DivaConfiguration(context, videoId, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, deepLinkType, deepLinkValue, preferredAudioTrackName, preferredCCTrackName, bitratePreferences, vrMode, daiImaAdTagParameters, highlightsMode, divaEventListener, analyticsListener), playerSize)
        }

        /**
         * Same arguments as createDivaWithEntitlement with the deep link type fixed to relative.
         */
        @JvmStatic
        fun createDivaLite(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, entitlementProvider: EntitlementObservable?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, bitratePreferences: BitratePreferences?, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, entitlementProvider, setting, dictionary, networkError, archiveQueryParams, DeepLinkType.relative, null, "", "", bitratePreferences, false, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        /**
         * Passes a null entitlement provider, so createDivaFromConfigWithSize creates no
         * EntitlementManager.
         */
        @JvmStatic
        fun createDivaWithoutEntitlement(context: Context, videoId: String, playerSize: PlayerScreenMode, videoMetadataProvider: VideoMetadataSource?, setting: SettingClean, dictionary: DictionaryClean, networkError: String, archiveQueryParams: HashMap<String, String>?, bitratePreferences: BitratePreferences?, divaEventListener: DivaEventListener?): PlayerFragment {
            return createDivaWithAllOptions(context, videoId, playerSize, videoMetadataProvider, null, setting, dictionary, networkError, archiveQueryParams, DeepLinkType.relative, null, "", "", bitratePreferences, false, emptyMap(), ClipDurationFilter.NONE, divaEventListener, null)
        }

        /**
         * Defaults the screen mode to FULLSCREEN.
         */
        @JvmStatic
        fun createDivaFromConfig(divaConfiguration: DivaConfiguration): PlayerFragment {
            return createDivaFromConfigWithSize(divaConfiguration, PlayerScreenMode.FULLSCREEN)
        }

        /**
         * The steps run in this order. uiEnabled is set first. The hub is given the fragment
         * before the engine is built from it. attachEngine registers the plugin callbacks before
         * reloadCurrentVideo starts loading. The entitlement manager is tied to the fragment's
         * lifecycleScope, which exists from construction, so it can be created before the fragment
         * is attached.
         */
        @JvmStatic
        fun createDivaFromConfigWithSize(divaConfiguration: DivaConfiguration, playerSize: PlayerScreenMode): PlayerFragment {
            val f = PlayerFragment()
            f.uiEnabled = true
            val p = PlayerServiceHub(f, divaConfiguration, playerSize)
            val e = DivaEngine(p, divaConfiguration)
            f.attachEngine(e, p)
            val manager = divaConfiguration.entitlementProvider?.let { EntitlementManager(it, f.lifecycleScope) }
            f.entitlementManager = manager
            e.reloadCurrentVideo()
            Logger.debug("created divaFragment: ${f.hashCode()} with divaEngine: ${e.hashCode()}")
            return f
        }
    }

    /**
     * Created on first use. onDestroy closes it.
     */
    override val api: WatchTogetherHolder by lazy { WatchTogetherHolder(lifecycleScope) }
    override val pluginManager: PluginController by lazy { PluginController() }
    /**
     * The streams below republish lifecycle callbacks. The Boolean ones carry the configChanging
     * value current at that callback.
     */
    override var onConfigurationChanged: Stream<Configuration> = Stream()
    override var onPlayerViewChanged: Stream<ViewGroup?> = Stream()
    override var onAttached: Stream<Unit> = Stream()
    override var onCreate: Stream<Unit> = Stream()
    override var onCreateView: Stream<Unit> = Stream()
    override var onViewCreated: Stream<View> = Stream()
    override var onActivityCreated: Stream<Unit> = Stream()
    override var onStart: Stream<Boolean> = Stream()
    override var onResume: Stream<Boolean> = Stream()
    override var onPause: Stream<Boolean> = Stream()
    override var onStop: Stream<Boolean> = Stream()
    override var onDestroy: Stream<Unit> = Stream()
    override var onDestroyView: Stream<Unit> = Stream()
    override var onDetach: Stream<Unit> = Stream()
    override var onBackPress: Stream<Unit> = Stream()
    override var onPictureInPictureModeChanged: Stream<Boolean> = Stream()
    /**
     * Set once the layout is inflated. onDestroyView disposes the root view only when this is
     * true.
     */
    var layoutReady: Boolean = false
    /**
     * The factories set this to true. When it is false, onCreateView removes the fragment and
     * returns an empty View, and onViewCreated and onDestroyView return at once.
     */
    var uiEnabled: Boolean = false

    /**
     * Reported by onStart, onPause and onStop. onResume reports it and then clears it. onDestroy
     * skips closing the engine while it is true.
     */
    private var configChanging: Boolean = false
    var containerId: Int = 0
    var hostFragmentManager: FragmentManager? = null
    /**
     * Recreated on every onCreateView. It is the content view of the settings dialog.
     */
    private var loadingView: SettingsOverlayView? = null
    private var settingsDialog: ViewDialog? = null
    /**
     * True while lockOrientation holds a landscape entry on the OrientationStack for VR.
     * releaseOrientationLock clears it.
     */
    private var vrActive: Boolean = false

    /**
     * Always returns this fragment; the setter ignores its value.
     */
    override var fragment: Fragment?
        get() = this
        set(value) {}

    /**
     * True between onResume and onPause.
     */
    override var isForeground = false
    override var playerWrapper: PlayerWrapperFrameLayout? = null
    var additionalInfo: AdditionalInfo? = null
    var rootLayout: BaseModuleView? = null
    var entitlementManager: EntitlementManager? = null

    var divaEngine: DivaEngine? = null
    var modulesProvider: PlayerServiceHub? = null

    /**
     * Its pending work is cancelled in onDestroyView.
     */
    val orientationHelper = BackgroundDispatcher()

    /**
     * Removes this fragment from whatever manager holds it, replaces the target container's
     * content with it, and runs the transaction at once. If the manager is null, the fragment is
     * only removed.
     */
    private fun commitFragment(f: FragmentManager?, container: Int) {
        // must be done before add
        removeSelf()
        if (f == null) return
        // Replace whatever is in the container view with this fragment
        f.beginTransaction().replace(container, this).commit()
        f.executePendingTransactions()
    }

    /**
     * Reads the window's whole flag word before adding the fullscreen and keep-screen-on flags, so
     * restoreWindowFlags can write it back.
     */
    private fun applyFullscreenFlags() {
        // make the player fullscreen and keep the screen on, remembering the previous flags
        savedWindowFlags = activity?.window?.attributes?.flags
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private var savedWindowFlags: Int? = 0

    /**
     * Writes the saved flags back; Window.setFlags changes only the bits inside its mask argument.
     * Clearing the saved value afterwards makes a second call do nothing.
     */
    private fun restoreWindowFlags() {
        savedWindowFlags?.let { activity?.window?.setFlags(it, 0xFFFF) }
        savedWindowFlags = null
    }

    /**
     * Called from onPause and, on tablets, from adjustForConfiguration.
     */
    private fun stopOverlayPolling() {
        divaEngine?.modules?.customOverlayService?.stopPollingTimer()
    }

    /**
     * Set when onCreate pushes a sensor-landscape entry, so onDestroy pops exactly that entry.
     */
    private var orientationLocked = false

    /**
     * The registered callbacks read divaEngine when they run, not now, so after releaseResources
     * they pass null modules to plugins.
     */
    fun attachEngine(engine: DivaEngine, modulesProvider: PlayerServiceHub) {

        this.divaEngine = engine
        this.modulesProvider = modulesProvider

        this.pluginManager.registerStateListener(::callbackMonitoringDiva)
        this.pluginManager.registerResultCallback(::callbackCheckWildCard)
    }

    /**
     * Returns the plugin's own availability check, made against the current modules and the shared
     * api.
     */
    private fun callbackCheckWildCard(plugin: PanelPlugin): AuthResult = plugin.checkAvailability(divaEngine?.modules, api)

    private fun callbackMonitoringDiva(plugin: PanelPlugin) {
        plugin.initialize(divaEngine?.modules, api)
    }

    /**
     * Uses the deprecated fragmentManager, which is null when the fragment is not added, and then
     * nothing happens. executePendingTransactions can throw if a transaction is already running,
     * so on failure it is retried later through a Handler post.
     */
    @Suppress("DEPRECATION")
    fun removeSelf() {
        val f = this.fragmentManager

        f?.beginTransaction()?.remove(this)?.commit()

        if (f != null) {
            try {
                f.executePendingTransactions()
            }
            catch (e: Exception) {
                Handler().post { f?.executePendingTransactions() }
            }
        }
    }

    fun requestMetadataUpdate() {
        divaEngine?.modules?.uiService?.requestVideoMetadataUpdateRequest()
    }

    /**
     * A null key is passed through unchanged to the uiService.
     */
    fun requestMetadataUpdateFor(key: String?) {
        divaEngine?.modules?.uiService?.requestVideoMetadataUpdateRequest(key)
    }

    override fun forceChangeOrientation() {
        divaEngine?.modules?.activityService?.changeOrientation()
    }

    /**
     * Checks run in a fixed order, and the first match wins: Chromecast connected, then modal
     * (plain, VR or 360), then VR, then embedded multivideo, then a PlayerEngine (multicam, plain
     * or 360), then 360, then single. For example, a connected Chromecast with a 360 modal video
     * gives CHROMECAST. Without loaded metadata the result is UNKNOWN.
     */
    override fun getCurrentDisplayMode(): ActivityService.VideoDisplayMode {
        val videoMetadata = divaEngine?.modules?.videoMetadataService?.videoMetadata ?: return ActivityService.VideoDisplayMode.UNKNOWN

        val is360 = videoMetadata.isStereo()
        val css = divaEngine?.modules?.chromecastService?.connectionState

        return when {
            css == ChromecastConnectionState.CONNECTED -> ActivityService.VideoDisplayMode.CHROMECAST
            divaEngine?.modules?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO ->
                when {
                    !is360 -> ActivityService.VideoDisplayMode.MODAL
                    divaEngine?.modules?.uiService?.vrMode ?: false -> ActivityService.VideoDisplayMode.MODAL_VR
                    else -> ActivityService.VideoDisplayMode.MODAL_360
                }
            divaEngine?.modules?.uiService?.vrMode ?: false -> ActivityService.VideoDisplayMode.MODE_VR
            divaEngine?.modules?.uiService?.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO ->
                ActivityService.VideoDisplayMode.MULTIVIDEO
            divaEngine is PlayerEngine ->
                when {
                    is360 -> ActivityService.VideoDisplayMode.MULTICAM_360
                    else -> ActivityService.VideoDisplayMode.MULTICAM
                }
            is360 -> ActivityService.VideoDisplayMode.MODE_360
            else -> ActivityService.VideoDisplayMode.MODE_SINGLE
        }

    }

    /**
     * Only tablets are affected. Overlay polling stops unless the player is fullscreen and the
     * device is in portrait. A tablet in fullscreen landscape stops polling, while a tablet in
     * fullscreen portrait keeps it. Phones never stop it here.
     */
    protected open fun adjustForConfiguration(configuration: Configuration) {
        val engine = this.divaEngine ?: return
        val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val isTablet = AndroidUtils.ActivityUtils.isTablet(activity as Activity)

        if (isTablet && !(engine.modules.uiService.playerSize.isFullscreen && isPortrait)) {
            stopOverlayPolling()
        }
    }

    /**
     * Showing always builds a new dialog. If divaEngine is null, no dialog is created and nothing
     * is shown.
     */
    override fun showSettings(show: Boolean) {
        if (show) {
            createSettingsDialog()
            if (settingsDialog != null)
                settingsDialog!!.showFullScreen()
        }
        else {
            if (settingsDialog != null)
                settingsDialog!!.dismissDialog()
        }
    }

    /**
     * Assumes onCreateView has already created loadingView, as the !! fails otherwise. An Android
     * View can have only one parent, so it is detached before the dialog takes it.
     */
    private fun createSettingsDialog() {
        dismissSettingsDialog()
        if (divaEngine != null) {
            // the overlay view may still be attached to a previous parent
            (loadingView?.parent as? ViewGroup)?.removeView(loadingView)
            val dialog = ViewDialog(requireActivity(), loadingView!!)
            dialog.setCancelable(false)
            settingsDialog = dialog
        }
    }

    private fun dismissSettingsDialog() {
        if (settingsDialog != null) {
            settingsDialog?.dismiss()
            settingsDialog = null
        }
    }

    /**
     * Returns true when the back press was handled here. The VR-disable analytics event is tracked
     * first, before any branch can leave VR. Then only the first matching state is undone, in this
     * order: modal video, pitch, settings, timeline details, multicam, tablet overlay, VR,
     * embedded windowed, fullscreen.
     */
    override fun handleBack(): Boolean {
        Logger.debug(".")
        Logger.debug("handleback divaFragment: ${this.hashCode()} with divaEngine: ${divaEngine?.hashCode()}")
        val engine = this.divaEngine ?: return false

        if (engine.modules.uiService.vrMode) {
            engine.modules.analyticsDispatcher.track360VrDisable(false)
        }

        // Modal mode always consumes the back press. If the modal engine is in VR, the press goes
        // to that engine's own fragment so it leaves VR there. Otherwise the modal is closed, but
        // only while an activity is attached.
        if (engine.modules.modalVideoService.modalVideoMode) {
            val isVr = (engine.modules.modalVideoService.modalEngine.get() as DivaEngine?)?.modules?.uiService?.vrMode ?: false
            if (isVr) {
                val div = (engine.modules.modalVideoService.modalEngine.get() as DivaEngine?)?.modules?.activityService?.divaFragment
                div?.handleBack()
            } else {
                activity?.let {
                    engine.modules.modalVideoService.close(engine.modules, it)
                }
            }
            return true
        }

        // Compared with true, so a null visibility counts as hidden.
        if (engine.modules.pitchService.visible == true) {
            engine.modules.pitchService.visible = false
            return true
        }
        // Else if player settings are visible return to player
        else if (engine.modules.uiService.settingsVisible) {
            engine.modules.uiService.settingsVisible = false
            return true
        }
        // Else if enhanced timeline details are visible return to just base timeline
        else if (engine.modules.uiService.enhancedTimelineDetailsVisibility) {
            engine.modules.uiService.enhancedTimelineDetailsVisibility = false
            return true
        }
        // Else if multicam is active leave multicam
        else if (engine.modules.multicamService.multicamMode) {
            engine.stopMulticam()
            return true
        }
        else if (engine.modules.uiService.tabletOverlayActive)
        {
            engine.modules.uiService.tabletOverlayActive = false
            engine.modules.analyticOverlayService.closeOverlay()
            engine.modules.analyticOverlayService.closeMenu()
            return true;
        }
        else if (engine.modules.uiService.vrMode) {
            engine.modules.uiService.vrMode = false
            return true
        }
        // Else if we're in embedded windowed, mark the engine as exiting and let the back press through
        else if (engine.modules.uiService.playerSize == PlayerScreenMode.EMBEDDED_WINDOWED) {
            // onDestroy calls the listener's onExit only when isExiting is false, so this path
            // does not trigger it.
            engine.isExiting = true
            return false
        }
        else if (engine.modules.uiService.playerSize == PlayerScreenMode.FULLSCREEN) {
            engine.modules.uiService.zoomMode.active = false
            onBackPress.emit(Unit)
            engine.modules.analyticOverlayService.closeOverlay()
            engine.modules.analyticOverlayService.closeMenu()
            engine.modules.analyticOverlayService.closeContextualOverlay()
            return true
        }
        else {
            return false
        }
    }

    /**
     * Does nothing without an attached activity or an engine. Otherwise it pops one
     * OrientationStack entry.
     */
    open fun releaseOrientationLock() {
        val currentActivity = activity ?: return
        divaEngine ?: return
        vrActive = false
        OrientationStack.popOrientation(currentActivity)
    }

    /**
     * Pushes a fixed landscape orientation, unlike the sensor landscape used by onCreate.
     */
    open fun lockOrientation() {
        val currentActivity = activity ?: return
        vrActive = true
        OrientationStack.pushOrientation(currentActivity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    /**
     * After this, most methods return early because divaEngine is null.
     */
    fun releaseResources() {
        loadingView?.dispose()
        divaEngine = null
        modulesProvider = null
    }

    /**
     * Tells the engine whether the player is in full screen
     * @param toFullscreen Whether or not the mode set is full screen
     */
    fun setEngineFlag(toFullscreen: Boolean) {
        divaEngine?.toggleFullscreen(toFullscreen)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onActivityCreated.emit(Unit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Retaining the instance keeps fields such as divaEngine across activity recreation.
        retainInstance = true
        // Paired with NetworkClient.releaseConnections in onDetach.
        NetworkClient.init(activity)
        onAttached.emit(Unit)
    }

    /**
     * The layout is adjusted first, then plugins are told, and then stream subscribers hear of the
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustForConfiguration(newConfig)
        pluginManager.dispatchConfigChange(newConfig)
        onConfigurationChanged.emit(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(".")
        super.onCreate(savedInstanceState)
        onCreate.emit(Unit)

        // On phones a fullscreen player is locked to sensor landscape. For example, a phone in
        // FULLSCREEN pushes an entry, while a tablet or an embedded player pushes none. Without an
        // engine nothing is locked.
        val wasInFullscreen = divaEngine?.modules?.uiService?.playerSize?.isFullscreen ?: false
        val isTablet: Boolean = AndroidUtils.ActivityUtils.isTablet(activity as Activity)

        val lockToLandscape = wasInFullscreen && !isTablet
        if (lockToLandscape) {
            OrientationStack.pushOrientation(activity as Activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            orientationLocked = true
        }

        // forward the activity's back presses to the back press stream, once no overlay takes them
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!handleBack()) onBackPress.emit(Unit)
            }
        })

    }

    /**
     * Wraps the Boolean so the same handler serves all Android versions.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        onPictureInPictureChanged(PictureInPictureModeChangedInfo(isInPictureInPictureMode))
    }

    /**
     * Without an engine, or with the UI disabled, it returns an empty placeholder View. The layout
     * checks run in order, so a tablet showing MODALVIDEO gets the modal layout, not the tablet
     * one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(".")
        val default = View(context)

        val engine = this.divaEngine ?: return default

        if (!uiEnabled) {
            removeSelf()
            return default
        }

        if (engine.modules.uiService.playerSize == PlayerScreenMode.FULLSCREEN) {
            applyFullscreenFlags()
        }

        val playerView: BackAwareConstraintLayout =
            if (engine.modules.uiService.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO){
                inflater.inflate(R.layout.fragment_player_multivideo, container, false) as BackAwareConstraintLayout
            } else if ( engine.modules.uiService.playerSize == PlayerScreenMode.MODALVIDEO ) {
                inflater.inflate(R.layout.fragment_player_modal, container, false) as BackAwareConstraintLayout
            } else if ( AndroidUtils.ActivityUtils.isTablet(activity as Activity) ) {
                inflater.inflate(R.layout.fragment_player_tablet, container, false) as BackAwareConstraintLayout
            } else {
                inflater.inflate(R.layout.fragment_player, container, false) as BackAwareConstraintLayout
            }

        rootLayout = playerView
        playerView.initModules(engine.modules)

        // Set right after the modules are wired, so that onDestroyView disposes this root.
        layoutReady = true

        playerWrapper = playerView.findViewById(R.id.player_wrapper)
        additionalInfo = playerView.findViewById(R.id.additional_info)

        onCreateView.emit(Unit)

        val config = resources.configuration
        // onConfigurationChanged only fires on later changes, so the current configuration is
        // applied here once.
        adjustForConfiguration(config);

        // Owned by this fragment and removed with unsubscribeOwner in onDestroyView.
        engine.modules.uiService.vrModeChanged.subscribe(this) {
            if (it)
            {
                lockOrientation();
            }
            else
            {
                releaseOrientationLock();
            }
        }

        // When the view is rebuilt while a VR lock is still held but the engine has left VR, the
        // lock is released here.
        if (vrActive && !engine.modules.uiService.vrMode) {
            releaseOrientationLock()
        }

        playerView.requestFocus()

        // Sends the current configuration to subscribers for the same reason as
        // adjustForConfiguration above.
        onConfigurationChanged.emit(resources.configuration)

        // view shown inside the settings dialog
        loadingView?.dispose()
        val overlay = SettingsOverlayView(requireContext())
        loadingView = overlay
        // Without a hub the overlay stays uninitialised.
        modulesProvider?.let { overlay.initModules(it) }

        return playerView
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroy.emit(Unit)

        // Pops only the entry pushed in onCreate.
        if (orientationLocked) {
            OrientationStack.popOrientation(activity as Activity)
            orientationLocked = false
        }

        Logger.debug("destroying divaFragment: ${this.hashCode()} with divaEngine: ${divaEngine?.hashCode()}")

        api.close()
        pluginManager.reset()

        // The teardown runs in order: the engine closes, then the hub is disposed, then
        // releaseResources drops both references.
        if (configChanging == false) {
            divaEngine?.close2()
            modulesProvider?.dispose()
            releaseResources()
        }

        // Runs only while divaEngine is still set, which means the teardown above was skipped.
        if (divaEngine?.isExiting == false) {
            divaEngine?.configuration?.divaListener?.onExit()
        }

        loadingView?.dispose()
    }

    /**
     * Returns early without an engine, a root layout or an enabled UI.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        val engine = divaEngine ?: return
        val root = rootLayout ?: return

        if (!uiEnabled) {
            return
        }

        engine.modules.uiService.vrModeChanged.unsubscribeOwner(this)

        // Restores the window flags only for a fullscreen engine that is not a PlayerEngine.
        if (engine !is PlayerEngine && engine.modules.uiService.playerSize == PlayerScreenMode.FULLSCREEN) {
            restoreWindowFlags()
        }

        if (layoutReady) {
            root.dispose()
        }

        orientationHelper.cancelAll()

        (root as BackAwareConstraintLayout).onBackPressedListener = null
        root.findViewById<View?>(R.id.click_target)?.setOnClickListener(null)

        modulesProvider?.uiService?.divaCloseRequest()

        onDestroyView.emit(Unit)
    }

    override fun onDetach() {
        super.onDetach()
        NetworkClient.releaseConnections()
        onDetach.emit(Unit)
    }

    override fun onPause() {
        Logger.debug(".")
        super.onPause()
        isForeground = false
        onPause.emit(configChanging)
        stopOverlayPolling()
    }

    override fun onResume() {
        Logger.debug(".")
        super.onResume()
        isForeground = true

        // The flag is read before it is cleared, so subscribers learn whether this resume followed
        // a configuration change, and later callbacks report false.
        val cc = configChanging
        configChanging = false

        onResume.emit(cc)
    }

    override fun onStart() {
        Logger.debug(".")
        super.onStart()
        onStart.emit(configChanging)
    }

    override fun onStop() {
        Logger.debug(".")
        super.onStop()
        onStop.emit(configChanging)
    }

    /**
     * Emits the created view, then the player wrapper found in onCreateView.
     */
    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        Logger.debug(".")
        if (!uiEnabled) {
            return
        }
        onViewCreated.emit(createdView)
        playerWrapper?.let { onPlayerViewChanged.emit(it) }
    }

    /**
     * False when there is no engine.
     */
    val isEmbeddedFullscreen: Boolean
        get() = divaEngine?.modules?.uiService?.playerSize == PlayerScreenMode.EMBEDDED_FULLSCREEN

    /**
     * On API 31 and newer, leaving picture-in-picture first tells the service it may close. The
     * service then gets the new mode with the current video format. Entering picture-in-picture
     * closes the settings dialog.
     */
    private fun onPictureInPictureChanged(info: PictureInPictureModeChangedInfo) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!info.isInPictureInPictureMode)
                modulesProvider?.nativePipService?.pipCanBeClosed()
        }
        modulesProvider?.let { it.nativePipService.onPictureInPictureModeChange(info.isInPictureInPictureMode, it.mediaPlayerService.basicPlayer.player.get().videoFormat) }
        if(info.isInPictureInPictureMode) {
            dismissSettingsDialog()
        }

        onPictureInPictureModeChanged.emit(info.isInPictureInPictureMode)

        // A CREATED state means the fragment is currently stopped, not started.
        if (lifecycle.currentState == Lifecycle.State.CREATED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val nativePipService = modulesProvider?.nativePipService

            // PiP was entered automatically: keep the engine running in foreground mode
            if (nativePipService?.pipIsAutoEnter() == true) {
                modulesProvider?.fragment?.divaEngine?.onBackground(false)
            }
        }
    }
}
