/*
 * UIService holds the player's shared UI state and sends out two kinds of signals. Request methods
 * pass through a private update step and then an execute step, which calls the matching method on
 * each registered UiServiceCallback in list order. Most state is an observable property paired
 * with a Stream, and most of them emit only when the value changes, while a few emit on every
 * assignment. The init block tracks the root view through the activity's view lifecycle and turns
 * off zoom when the screen mode or tablet overlay changes. dispose unregisters listeners, drops
 * subscriptions owned by this service, disposes the streams and cancels pending timeline
 * downloads.
 */
package com.renrovo.divamobilelib.services

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import app.chapters.ChapterMarker
import app.chapters.WarningModel
import app.logging2.Logger
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyAlert
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.ui.AdditionalInfo.AdditionalInfo
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.Downloader
import java.util.ArrayList
import java.util.Date
import kotlin.properties.Delegates

/**
 * The constructor parameters multicamPagerTotal and playerSize have the same names as properties,
 * so the init block copies them across with explicit this. The initial pager selection is applied
 * through the observable, so any non-zero value emits on multicamPagerSelectedChange during
 * construction.
 */
class UIService @JvmOverloads constructor(private val activityService: ActivityService,
                playerSize: PlayerScreenMode,
                multicamPagerTotal: Int = 1,
                initialMulticamPagerSelected: Int = 0): DivaService() {

    /**
     * Receivers of user-driven requests implement this interface and register through
     * registerListener. The service only forwards each request to them and keeps no state about
     * it.
     */
    interface UiServiceCallback {
        fun divaCloseRequest()
        fun endOfPlayReplayRequest()
        fun requestVideoMetadataUpdateRequest(videoId: String? = null)
        fun requestVideoMetadataInitRequest()
        fun videoSwitchRequest(videoSwitchType: VideoSwitchType)
        fun videoSwitchEndOfPlayRequest(videoId: String)
        fun deepLinkToAlertRequest(alert: PlayByPlayBodyAlert)
    }

    /**
     * Holds listeners in registration order, and every execute method notifies them in that order.
     * registerListener keeps each listener in the list at most once.
     */
    private val callbackListenerList = ArrayList<UiServiceCallback>()
    /**
     * The public request entry points below each call a private update method, which calls a
     * private execute method that loops over the listeners. A request made with no listeners
     * registered is dropped silently.
     */
    fun divaCloseRequest() {
        updateDivaCloseRequest()
    }

    fun replayEndOfPlayRequest() {
        updateEndOfPlayReplayRequest()
    }

    fun videoSwitchRequest(videoSwitchType: VideoSwitchType) {
        updateVideoSwitchRequest(videoSwitchType)
    }

    fun videoSwitchEndOfPlayRequest(videoId: String) {
        updateVideoSwitchEndOfPlayRequest(videoId)
    }

    fun requestVideoMetadataInitRequest() {
        updateRequestVideoMetadataInitRequest()
    }

    fun deepLinkToAlertRequest(alert: PlayByPlayBodyAlert) {
        updateDeepLinkToAlertRequest(alert)
    }

    // OnVideoMetadataInitRequest
    private fun updateRequestVideoMetadataInitRequest() {
        executeRequestVideoMetadataInitRequestCallback()
    }
    // OnVideoMetadataInitRequest

    // OnVideoMetadataUpdateRequest
    fun requestVideoMetadataUpdateRequest(videoId: String? = null) {
        updateRequestVideoMetadataUpdateRequest(videoId)
    }

    /**
     * A null videoId is passed to every listener unchanged, so each listener decides what a
     * request without a specific video means.
     */
    private fun updateRequestVideoMetadataUpdateRequest(videoId: String? = null) {
        executeRequestVideoMetadataUpdateRequestCallback(videoId)
    }
    // OnVideoMetadataUpdateRequest

    // OnVideoSwitchRequest
    private fun updateVideoSwitchRequest(videoSwitchType: VideoSwitchType) {
        executeVideoSwitchCallback(videoSwitchType)
    }
    // OnVideoSwitchRequest

    // OnVideoSwitchEndOfPlayRequest
    private fun updateVideoSwitchEndOfPlayRequest(videoId: String) {
        executeVideoSwitchEndOfPlayRequestCallback(videoId)
    }
    // OnVideoSwitchEndOfPlayRequest

    // OnEndOfPlayReplayRequest
    private fun updateEndOfPlayReplayRequest() {
        executeEndOfPlayReplayRequestCallback()
    }
    // OnEndOfPlayReplayRequest

    // OnDivaCloseRequest
    private fun updateDivaCloseRequest() {
        executeDivaCloseRequestCallback()
    }
    // OnDeepLinkToAlertRequest
    private fun updateDeepLinkToAlertRequest(alert: PlayByPlayBodyAlert) {
        executeDeepLinkToAlertRequestCallback(alert)
    }
    // OnDeepLinkToAlertRequest

    internal fun registerListener(listener: UiServiceCallback)  {
        // A listener that registers again is removed and added back at the end, so it is never
        // notified twice and is now called after the listeners that were already there.
        if(callbackListenerList.contains(listener)){
            callbackListenerList.remove(listener)
        }
        callbackListenerList.add(listener)

    }

    internal fun unregisterListener(listener: UiServiceCallback)  {

            // Unregistering a listener that was never registered does nothing.
            if(callbackListenerList.contains(listener)){
                callbackListenerList.remove(listener)
            }

    }

    // DeepLinkToAlertRequest
    private fun executeDeepLinkToAlertRequestCallback(alert: PlayByPlayBodyAlert) {
        // Each execute method reads the live list directly, so listeners are notified one after
        // another on the calling thread in the order they registered.
        for (listener in callbackListenerList) {
            listener.deepLinkToAlertRequest(alert)
        }
    }

    // OnRequestVideoMetadataInitRequest
    private fun executeRequestVideoMetadataInitRequestCallback() {
        for (listener in callbackListenerList) {
            listener.requestVideoMetadataInitRequest()
        }
    }

    // OnRequestVideoMetadataUpdateRequest
    private fun executeRequestVideoMetadataUpdateRequestCallback(videoId: String? = null ) {
        for (listener in callbackListenerList) {
            listener.requestVideoMetadataUpdateRequest(videoId)
        }
    }

    // OnEndOfPlayReplayRequest
    private fun executeEndOfPlayReplayRequestCallback() {
        for (listener in callbackListenerList) {
            listener.endOfPlayReplayRequest()
        }
    }

    // OnDivaCloseRequest
    private fun executeDivaCloseRequestCallback() {
        for (listener in callbackListenerList) {
            listener.divaCloseRequest()
        }
    }

    // OnVideoSwitchRequest
    private fun executeVideoSwitchCallback(videoSwitchType: VideoSwitchType) {
        for (listener in callbackListenerList) {
            listener.videoSwitchRequest(videoSwitchType)
        }
    }

    // OnVideoSwitchEndOfPlayRequest
    private fun executeVideoSwitchEndOfPlayRequestCallback(videoId: String) {
        for (listener in callbackListenerList) {
            listener.videoSwitchEndOfPlayRequest(videoId)
        }
    }

    /**
     * Carried by controlsInteraction, whose stream emits on every assignment. Assigning the same
     * value twice therefore signals twice.
     */
    enum class ControlsInteraction {
        /**
         * Signals that a controls visibility status shouldn't change (NONE is the default value for ControlsInteraction)
         */
        NONE,

        /**
         * Signals that controls should show up
         */
        SHOW,

        /**
         * Signals that controls should be hidden
         */
        HIDE,

        /**
         * Signals that hiding the controls should be scheduled
         */
        SCHEDULE_HIDE
    }

    val rootChange = Stream<View?>()
    /**
     * Set from the activity's view lifecycle in init, and the stream emits only when a different
     * view, or null, arrives.
     */
    var root: View? by Delegates.observable(null as View?) { _, oldValue, newValue ->
        if (oldValue != newValue)
            rootChange.emit(newValue)
    }



    /**
     * Looks up the view in the current root on each access, with no caching. It returns null when
     * root is null or no view has the id, and the cast throws if the found view has another type.
     */
    val customOverlayView: AdditionalInfo? get() = findViewById(ResourceIds.Ids.customOverlay) as AdditionalInfo?

    var chaptersIsOpen: Boolean = false

    var multistreamIsOpen: Boolean = false

    var cookieName:String? = null

    var touchDelta: PointF? = null

    var vrButtonInteracted = Stream<Boolean>()

    val playerSizeChange = Stream<PlayerScreenMode>()
    /**
     * Starts at UNINITIALIZED, so assigning the constructor value in init emits unless that value
     * is also UNINITIALIZED. Leaving fullscreen also turns zoom off, through the subscription set
     * up in init.
     */
    var playerSize: PlayerScreenMode by Delegates.observable(PlayerScreenMode.UNINITIALIZED) { _, oldValue, newValue ->
        if (oldValue != newValue) playerSizeChange.emit(newValue)
    }

    val currentVideoIdChange = Stream<String>()
    /**
     * Assigning null is stored but never emitted. The comparison ignores case, so changing from
     * "abc" to "ABC" emits nothing. After a null, the next non-null id always emits, even if it
     * matches the id before the null.
     */
    var currentVideoId: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (newValue == null || newValue.equals(oldValue, true)) return@observable
        currentVideoIdChange.emit(newValue)
    }

    val settingsVisibilityChange = Stream<Boolean>()
    var settingsVisible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (newValue != oldValue) settingsVisibilityChange.emit(newValue)
    }

    val menuVisibilityChange = Stream<Boolean>()
    var menuVisible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (newValue != oldValue) menuVisibilityChange.emit(newValue)
    }

    val onChapterSelectedChange = Stream<ChapterMarker?>()
    /**
     * Emits on every assignment, including null and the marker already selected.
     */
    var chapterSelected: ChapterMarker? by Delegates.observable(null as ChapterMarker?) { _, _, newValue ->
        onChapterSelectedChange.emit(newValue)
    }

    val shouldOpenWizardChange = Stream<Boolean>()
    var shouldOpenWizard: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (newValue != oldValue) shouldOpenWizardChange.emit(newValue)
    }

    var willPresentWizardEvent = Stream<Boolean>()
    /**
     * Logs and emits on every assignment, even when the value is unchanged.
     */
    var willPresentWizard: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        Logger.debug("[UIService] willPresentWizard = $newValue")
        willPresentWizardEvent.emit(newValue)
    }

    var modalDismissEvent = Stream<Boolean>()
    /**
     * Logs and emits on every assignment, so setting true again signals a second dismissal.
     */
    var modalDismiss: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        Logger.debug("[UIService] modalDismiss = $newValue")
        modalDismissEvent.emit(newValue)

    }

    val vrModeChanged = Stream<Boolean>()
    /**
     * Records every assigned value in vrModelLast. Only a real change emits on vrModeChanged and
     * then copies the value into vrOverTheTop. Subscribers to vrModeChanged therefore run while
     * vrOverTheTop still holds its old value.
     */
    var vrMode: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        vrModelLast = newValue
        if (oldValue != newValue) {
            vrModeChanged.emit(newValue)
            vrOverTheTop = newValue
        }

        if (newValue) {
            // Runs on every assignment of true, even a repeated one, so it re-reads the current
            // screen mode each time.
            vrModeLaunchedFromFullscreen = this.playerSize.isFullscreen
        }
    }

    val vrOverTheTopGone = Stream<Boolean>()
    /**
     * Besides vrMode changes, this can be set directly, and it emits only on an actual change.
     */
    var vrOverTheTop: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) vrOverTheTopGone.emit(newValue)
   }
    var vrModelLast = false
    var vrModeLaunchedFromFullscreen = false
    var vrCycle = false

    var progressBarWidthChangeEvent = Stream<Int>()
    /**
     * The width and the time values below start at -1, so the first assignment of any other value
     * emits.
     */
    var progressBarWidth: Int by Delegates.observable(-1) { _, oldValue, newValue ->
        if (oldValue != newValue) progressBarWidthChangeEvent.emit(newValue)
    }

    var videoDurationTimeChangeEvent = Stream<Long>()
    var videoDurationTime: Long by Delegates.observable(-1L) { _, oldValue, newValue ->
        if (oldValue != newValue) videoDurationTimeChangeEvent.emit(newValue)
    }

    var videoStartTimeChangeEvent = Stream<Long>()
    var videoStartTime: Long by Delegates.observable(-1L) { _, oldValue, newValue ->
        if (oldValue != newValue) videoStartTimeChangeEvent.emit(newValue)
    }

    var videoCurrentTimeChangeEvent = Stream<Long>()
    /**
     * Unlike the duration and start time, the current time emits on every assignment, even when
     * the value repeats.
     */
    var videoCurrentTime: Long by Delegates.observable(-1L) { _, oldValue, newValue ->
        videoCurrentTimeChangeEvent.emit(newValue)
    }

    var timelineEnabledChangeEvent = Stream<Boolean>()
    var timelineEnabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        timelineEnabledChangeEvent.emit(newValue)
    }

    var warningVisibleEvent = Stream<WarningModel?>()
    var warningVisible: WarningModel? by Delegates.observable<WarningModel?>(null) { _, _, newValue ->
        warningVisibleEvent.emit(newValue)
    }

    var controlsVisibilityStatusChangeEvent = Stream<Boolean>()
    /**
     * Starts as true and emits on every assignment, so assigning the same visibility again still
     * notifies.
     */
    var controlsVisibilityStatus: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        controlsVisibilityStatusChangeEvent.emit(newValue)
    }

    var controlsInteractionChangeEvent = Stream<ControlsInteraction>()
    /**
     * Emits on every assignment, which lets an interaction such as SCHEDULE_HIDE be signalled
     * again while it is already the current value.
     */
    var controlsInteraction: ControlsInteraction by Delegates.observable(ControlsInteraction.NONE) { _, _, newValue ->
        controlsInteractionChangeEvent.emit(newValue)
    }

    var videoSwitchEvent = Stream<Boolean>()
    /**
     * Every assignment is logged, but the stream emits only when the value actually flips.
     */
    var videoSwitch: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        Logger.debug("[UIService] video switch = $newValue")
        if (oldValue != newValue) {
            videoSwitchEvent.emit(newValue)
        }
    }

    var timelineIsOpenEvent = Stream<Boolean>()
    var timelineIsOpen: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        Logger.debug("[UIService] timelineIsOpen = $newValue")
        if (oldValue != newValue) timelineIsOpenEvent.emit(newValue)
    }

    /**
     * A plain field with no change stream, so readers must poll it.
     */
    var videoSwitchTypeLast : VideoSwitchType = VideoSwitchType.Initial()

    var timelineBitmapDownloader = Downloader()

    var enhancedTimelineSelectedChangeEvent = Stream<String>()
    /**
     * Emits on every assignment, including a repeat of the current selection.
     */
    var enhancedTimelineSelected: String by Delegates.observable("") { _, _, newValue ->
        enhancedTimelineSelectedChangeEvent.emit(newValue)
    }

    var enhancedTimelineDetailsVisibilityChangeEvent = Stream<Boolean>()
    var enhancedTimelineDetailsVisibility: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) enhancedTimelineDetailsVisibilityChangeEvent.emit(newValue)
    }

    var tvSeekarFocusedChangeEvent = Stream<Boolean>()
    var tvSeekarFocused: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) tvSeekarFocusedChangeEvent.emit(newValue)
    }

    var multicamPagerTotal: Int = 1
    val multicamPagerSelectedChange = Stream<Int>()
    /**
     * Emits only on change, and no check ties the selected index to multicamPagerTotal.
     */
    var multicamPagerSelected: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue) multicamPagerSelectedChange.emit(newValue)
    }
    var multicamTimeSpent = Date(0)

    val customOverlaySelectedTabChange = Stream<Int>()
    var customOverlaySelectedTab: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue) customOverlaySelectedTabChange.emit(newValue)
    }

    val contextualOverlayVisibilityChange = Stream<Boolean>()
    var contextualOverlayVisibility: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) contextualOverlayVisibilityChange.emit(newValue)
    }

    // Tablet overlay state
    val tabletOverlayActiveChange = Stream<Boolean>()
    var tabletOverlayActive: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) tabletOverlayActiveChange.emit(newValue)
    }

    /**
     * A pure event with no backing state. It is disposed explicitly in dispose.
     */
    val tabletOverlayAnimationEnd = Stream<Unit>()

    // HDR specific
    val hdrSettingsVisibleChange = Stream <Boolean>()
    var hdrSettingsVisible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) hdrSettingsVisibleChange.emit(newValue)
    }
    val hdrEnabledChange = Stream <Boolean>()
    var hdrEnabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) hdrEnabledChange.emit(newValue)
    }

    val zoomMode = ZoomMode()

    // Bitmap shown as the media player cover
    var mediaPlayerCoverBitmap: Bitmap? = null

    /**
     * Unlike the other streams, this one is handed to addDisposable rather than disposed by name
     * in dispose.
     */
    val chromecastDialogVisibleChange = Stream<Unit>()

    /**
     * Runs after all property initializers, so every stream already exists when the constructor
     * values are assigned.
     */
    init {
        this.multicamPagerTotal = multicamPagerTotal
        this.multicamPagerSelected = initialMulticamPagerSelected
        // Assigned before the playerSizeChange subscription below is registered, so the initial
        // mode does not pass through the zoom handler.
        this.playerSize = playerSize

        // Subscriptions use this service as owner, which lets dispose remove them with
        // unsubscribeOwner.
        activityService.onViewCreated.subscribe(this) {
                view -> root = view
        }

        activityService.onDestroyView.subscribe(this) {
                root = null
        }

        // Zoom is only allowed in fullscreen. Switching to any other mode forces it off, and
        // switching into fullscreen leaves it unchanged.
        playerSizeChange.subscribe(this) {
            if (!it.isFullscreen) {
                zoomMode.active = false
            }
        }
        // Any change to the tablet overlay, opening or closing, turns zoom off.
        tabletOverlayActiveChange.subscribe(this) {
            zoomMode.active = false
        }
        addDisposable(zoomMode)
        addDisposable(chromecastDialogVisibleChange)
    }

    /**
     * Returns null while no root view is attached.
     */
    private fun findViewById(id: Int): View? = root?.findViewById(id)

    override fun dispose() {
        // Runs the base disposal first, before this service's own cleanup.
        super.dispose()

        // Iterates over a copy because unregisterListener removes from the list, and removing from
        // an ArrayList during a for loop over it would throw ConcurrentModificationException.
        for(listener in callbackListenerList.toList()){
            unregisterListener(listener)
        }

        // Removes only the subscriptions owned by this service. Other subscribers to the activity
        // streams are left untouched.
        activityService.onViewCreated.unsubscribeOwner(this)
        activityService.onDestroyView.unsubscribeOwner(this)
        playerSizeChange.unsubscribeOwner(this)
        tabletOverlayActiveChange.unsubscribeOwner(this)

        // Each owned stream is disposed after the owner subscriptions are removed.
        rootChange.dispose()
        vrButtonInteracted.dispose()
        playerSizeChange.dispose()
        currentVideoIdChange.dispose()
        settingsVisibilityChange.dispose()
        menuVisibilityChange.dispose()
        onChapterSelectedChange.dispose()
        shouldOpenWizardChange.dispose()
        willPresentWizardEvent.dispose()
        modalDismissEvent.dispose()
        videoSwitchEvent.dispose()
        vrModeChanged.dispose()
        multicamPagerSelectedChange.dispose()
        contextualOverlayVisibilityChange.dispose()
        tabletOverlayAnimationEnd.dispose()
        hdrSettingsVisibleChange.dispose()
        hdrEnabledChange.dispose()
        customOverlaySelectedTabChange.dispose()
        tabletOverlayActiveChange.dispose()
        vrOverTheTopGone.dispose()

        // Pending downloads are cancelled before the downloader itself is disposed.
        timelineBitmapDownloader.cancelAll()
        timelineBitmapDownloader.dispose()
        timelineEnabledChangeEvent.dispose()
        controlsVisibilityStatusChangeEvent.dispose()
        controlsInteractionChangeEvent.dispose()
        tvSeekarFocusedChangeEvent.dispose()
        enhancedTimelineSelectedChangeEvent.dispose()
        enhancedTimelineDetailsVisibilityChangeEvent.dispose()
        videoDurationTimeChangeEvent.dispose()
        videoCurrentTimeChangeEvent.dispose()
        progressBarWidthChangeEvent.dispose()
        videoStartTimeChangeEvent.dispose()
        warningVisibleEvent.dispose()
        timelineIsOpenEvent.dispose()

        // Clears the cover bitmap and touch offset so the service no longer holds references to
        // them after disposal.
        mediaPlayerCoverBitmap = null

        touchDelta = null
    }
}
