/*
 * Collects player, UI and playback interactions, turns each one into a named AnalyticsEvent with
 * merged parameters, and hands it to the registered listeners. Every public track method funnels
 * into track, which checks that the dispatcher is set up, calls generatePayload to merge the
 * event's own arguments with context defaults, logs the event and dispatches it. Defaults come
 * from one of two paths. When init has supplied a VideoMetadataService, display mode, fullscreen
 * state, orientation and video id are read from the activity and UI services; otherwise only the
 * video id from currentVideoMetaData is added, which is the TV path. Several boolean fields pair
 * open/close or start/stop calls so that a repeated call in the same state sends nothing, and init
 * must run before tracking on the non-TV path.
 */
package com.renrovo.divamobilelib.services

import analytics.events.AnalyticsEvent
import android.content.Context
import android.content.res.Configuration
import app.chapters.AnalyticOverlayDataModel
import app.chapters.ChapterMarker
import app.clean.HdrFormat
import app.clean.isStereo
import app.logging2.Logger
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.utils.AndroidUtils.MapUtils
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import java.util.Date
import java.util.Locale

/**
 * isTrackingTV lets track go ahead without a VideoMetadataService, so a TV-side instance can
 * report events before or without init, using currentVideoMetaData for its defaults.
 */
class AnalyticsDispatcher(val isTrackingTV: Boolean = false) : DivaService() {

    /**
     * These values are sent as "controlbar_type"; getControlbarType picks between them, and the
     * chapter browser methods send the literal "full", which equals CONTROL_BAR_FULL.
     */
    companion object {
        const val CONTROL_BAR_FULL = "full"
        const val CONTROL_BAR_SIMPLE = "simple"
    }

    /**
     * Callback through which each built event leaves the dispatcher; dispatch calls receive once
     * per event on every entry in listeners.
     */
    interface Listener { fun receive(event: AnalyticsEvent) }

    /**
     * Set together by init. videoMetadataService being null is the signal that selects the TV path
     * in generatePayload and isTrackingTVEvents.
     */
    internal var videoMetadataService: VideoMetadataService? = null
    /**
     * Read by computeDefaultParams for display mode and orientation, and by the 360/VR methods to
     * detect modal mode. generatePayload dereferences it with !! whenever videoMetadataService is
     * set.
     */
    internal var activity: ActivityService? = null
    /**
     * Optional source of the fullscreen flag; when null, computeDefaultParams reports "embed".
     */
    internal var uiService: UIService? = null
    internal var context: Context? = null

    /**
     * Filled by addListenerForGA and emptied of a given entry by removeListener; dispose does not
     * touch this list.
     */
    internal var listenersGA: ArrayList<Listener> = ArrayList()
    /**
     * Every event passed to dispatch goes to each entry here, in the order the entries were added.
     */
    internal var listeners: ArrayList<Listener> = ArrayList()

    /**
     * Guards the ad start/stop pair: trackAdStart sets it, and trackAdStop or trackAdManualStop
     * clear it. A second start before a stop, or a stop without a start, sends nothing.
     */
    internal var isAdStarted = false
    /**
     * Same guard for the single-ad pair trackAdSingleStart/trackAdSingleStop. trackAdManualStop
     * also resets it, so after a manual stop a later single start can fire again.
     */
    internal var isAdSingleStarted = false
    /**
     * Set by trackSettingsOpen and cleared by trackSettingsClose, so a close without a prior open
     * sends no event. The TV variants neither read nor change it.
     */
    internal var isSettingsPanelOpen = false
    /**
     * Keeps alternate_timeline_open and alternate_timeline_close alternating: each fires only when
     * this flag is in the opposite state.
     */
    internal var alternateTimelineOpened = false
    /**
     * Tri-state: null means neither controlbar_open nor controlbar_close has been sent yet, so the
     * first call of either kind fires, and later calls fire only when the state changes.
     */
    internal var controlBarOpened: Boolean? = null
    /**
     * Holds the "player_open" key and non-interactive flag. trackPlayerOpen and trackPlayerOpenTv
     * pass it their arguments along with a callback into track.
     */
    internal var playerOpen: AnalyticTrackEvent = AnalyticTrackEvent("player_open", false)

    /**
     * Source of the video id, stereo flag, HDR type and DRM type when no VideoMetadataService is
     * set. It is also a fallback for computeVideoProtection and trackVideo on the normal path.
     */
    var currentVideoMetaData: VideoMetadataExtended? = null
    /**
     * Epoch milliseconds written by trackModalVideoOpen and read by trackModalVideoClose. It stays
     * 0 until an open has been tracked.
     */
    var modalVideoOpenTs : Long = 0

    /**
     * Builds the context parameters added to every non-TV event: a video_display_mode string for
     * each display-mode value, display_mode, display_orientation and, when known, videoId. A fresh
     * map is returned on each call, so current state is read at the moment the event is tracked.
     */
    private fun computeDefaultParams(videoMetadata: VideoMetadataClean?, activity: ActivityService, uiService: UIService?): Map<String, Any?> {
        val params = HashMap<String, Any?>();

        // video_display_mode
        when (activity.currentVideoDisplayMode) {
            ActivityService.VideoDisplayMode.MODAL                  -> { params["video_display_mode"] = "modal" }
            ActivityService.VideoDisplayMode.MULTIVIDEO             -> { params["video_display_mode"] = "multivideo" }
            ActivityService.VideoDisplayMode.MULTIVIDEO_ZOOMED      -> { params["video_display_mode"] = "multivideo_zoomed" }
            ActivityService.VideoDisplayMode.MODE_360               -> { params["video_display_mode"] = "360" }
            ActivityService.VideoDisplayMode.MODE_VR                -> { params["video_display_mode"] = "vr" }
            ActivityService.VideoDisplayMode.MODE_SINGLE            -> { params["video_display_mode"] = "single" }
            ActivityService.VideoDisplayMode.CHROMECAST             -> { params["video_display_mode"] = "chromecast" }
            ActivityService.VideoDisplayMode.MULTICAM               -> { params["video_display_mode"] = "multicam" }
            ActivityService.VideoDisplayMode.MULTICAM_360           -> { params["video_display_mode"] = "multicam_360" }
            ActivityService.VideoDisplayMode.MODAL_360              -> { params["video_display_mode"] = "modal_360" }
            ActivityService.VideoDisplayMode.MODAL_VR               -> { params["video_display_mode"] = "modal_vr" }
            ActivityService.VideoDisplayMode.UNKNOWN                -> { params["video_display_mode"] = "unknown" }
        }

        // display mode
        val isFullscreen = uiService?.playerSize?.isFullscreen.let {
            if (it == true) {
                1
            } else {
                0
            }
        }
        if (isFullscreen != 0) {
            params["display_mode"] = "fullscreen"
        } else {
            params["display_mode"] = "embed"
        }

        // display orientation
        when (activity.currentOrientation) {
            ActivityService.DisplayOrientation.PORTRAIT     -> { params["display_orientation"] = "portrait" }
            ActivityService.DisplayOrientation.LANDSCAPE    -> { params["display_orientation"] = "landscape" }
        }

        // videoId
        if(videoMetadata!=null){
            val videoId = videoMetadata.videoId
            if (videoId!=null) {
                params["videoId"] = videoId
            }
        }

        return params
    }

    /**
     * Defaults for the TV path. It reads only currentVideoMetaData, and the result is empty until
     * that field and its nested id are set.
     */
    private fun computeTVParams(): Map<String, Any?> {
        val params = HashMap<String, Any?>();
        if(currentVideoMetaData!=null){
            val videoId = currentVideoMetaData?.videoMetadata?.videoId
            if (videoId!=null) {
                params["videoId"] = videoId
            }
        }
        return params
    }

    /**
     * Returns a one-key map with "video_protection" once any video metadata is known, and an empty
     * map before that. The DRM type name is lower-cased with the default locale, and "none" is
     * sent when there is no preferred source, no DRM or no type.
     */
    private fun computeVideoProtection(): HashMap<String, Any?> {

        val params = HashMap<String, Any?>();

        // The check looks at either metadata holder, but the value below is taken from
        // newVideoMetadataExtended first and falls back to currentVideoMetaData only when that is
        // null.
        if(videoMetadataService?.videoMetadata!=null|| currentVideoMetaData?.videoMetadata!=null){
            val videoMetadata: VideoMetadataExtended? = videoMetadataService?.newVideoMetadataExtended ?: currentVideoMetaData

            params["video_protection"] = videoMetadata?.preferredVideoSource?.drm?.type?.toString()
                ?.toLowerCase(Locale.getDefault()) ?:"none"

        }
        return params
    }

    /**
     * Each receive call runs in its own try, so an exception from one listener is logged and the
     * remaining listeners still get the event.
     */
    private fun dispatch(event: AnalyticsEvent) {
        for(l in listeners) {
            try {
                l.receive(event)
            } catch (e: Exception) {
                Logger.error("Error invoking ${l}.receive ${event}")
            }
        }
    }

    /**
     * Flattens the vararg maps into one, then merges the context defaults and those arguments in
     * that order. The default set depends on whether init has supplied a VideoMetadataService. The
     * non-TV branch needs activity to be set, because it uses !!.
     */
    private fun generatePayload(key: String, interactive: Boolean, vararg parameters: Map<String, Any?>): AnalyticsEvent {
        val args = MapUtils.mergeArray(*parameters)
        if (videoMetadataService!=null){
        val arguments = MapUtils.mergeArray(computeDefaultParams(this.videoMetadataService!!.videoMetadata, activity!!, uiService), args);
        return AnalyticsEvent(key, interactive, arguments)
    } else {

            val arguments = MapUtils.mergeArray(computeTVParams(),args);
            return AnalyticsEvent(key, interactive, arguments)

        }
    }

    /**
     * Returns "simple" when any of the three flags is true and "full" only when all are false. For
     * example, (false, true, false) gives "simple" and (false, false, false) gives "full".
     */
    private fun getControlbarType(controlBar: Boolean, progress: Boolean, eog: Boolean): String {
        return when {
            controlBar -> CONTROL_BAR_SIMPLE
            progress -> CONTROL_BAR_SIMPLE
            eog -> CONTROL_BAR_SIMPLE
            else -> CONTROL_BAR_FULL
        }
    }

    /**
     * Entries are appended without a duplicate check, so adding the same listener twice makes it
     * receive each event twice.
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * Registers on the separate listenersGA list, not on the list dispatch iterates.
     */
    fun addListenerForGA(listener: Listener) {
        listenersGA.add(listener)
    }

    /**
     * Drops the service references and empties listeners before the base dispose. Afterwards
     * videoMetadataService is null, so track accepts events only if isTrackingTV is true.
     */
    override fun dispose() {
        videoMetadataService = null
        activity = null
        uiService = null
        listeners.removeAll(listeners)

        super.dispose()
    }

    /**
     * Check whether TV events need to be tracked instead of normal events
     *
     * @return Boolean
     */
    fun isTrackingTVEvents(): Boolean {
        // True before init and after dispose, which sends the milestone, seek, start and
        // playback-info methods down their TV branches.
        return videoMetadataService == null
    }

    /**
     * Copies nine playback keys from params into a new map and adds video_display_mode ("360" for
     * stereo metadata, otherwise "single"); every other key in params is dropped. getValue throws
     * NoSuchElementException when a key is absent, so callers must pass all nine, with null values
     * allowed.
     */
    fun reformatTVPlayerEvents(params: Map<String, Any?>): HashMap<String, Any?> {
        var tvParams = HashMap<String,Any?>();
        val isStereo = currentVideoMetaData?.videoMetadata?.let { it.isStereo() } ?: false
        if (isStereo){
            tvParams["video_display_mode"] = "360"
        } else {
            tvParams ["video_display_mode"] = "single"
        }
        tvParams["video_current_time"] = params.getValue("video_current_time")
        tvParams["video_duration"] = params.getValue("video_duration")
        tvParams["video_total_time_view"] = params.getValue("video_total_time_view")
        tvParams["video_total_time_paused"] = params.getValue("video_total_time_paused")
        tvParams["video_total_time_on_video"] = params.getValue("video_total_time_on_video")
        tvParams["video_max_time_reach"] = params.getValue("video_max_time_reach")
        tvParams["video_max_percentage_reach"] = params.getValue("video_max_percentage_reach")
        tvParams["video_current_status"] = params.getValue("video_current_status")
        tvParams["video_current_bitrate"] = params.getValue("video_current_bitrate")
        return tvParams
    }

    fun removeListener(listener: Listener) {
        listenersGA.remove(listener)
        listeners.remove(listener)
    }

    /**
     * Wires in the services the non-TV path reads. Call it before any tracking, otherwise track
     * drops events (unless isTrackingTV is set) and generatePayload cannot dereference activity.
     */
    fun init(videoMetadataService: VideoMetadataService, activity: ActivityService, uiService: UIService, context: Context) {
        this.videoMetadataService = videoMetadataService
        this.activity = activity
        this.uiService = uiService
        this.context = context
    }

    /**
     * Central entry point: every other track method ends here. The first argument is the event
     * key, interactive marks user-initiated actions, and the maps are merged in generatePayload.
     */
    fun track(type: String, interactive: Boolean, vararg eventArguments: Map<String, Any?>) {

        // Without a metadata service, events are dropped with an error log unless this instance
        // was built for TV tracking.
        if(videoMetadataService == null && !isTrackingTV) {
            Logger.error("VideoMetadataService for analytics NOT initialized - event will not track")
            return
        }

        val event = generatePayload(type, interactive, *eventArguments)

        Logger.debug(event)
        dispatch(event)
    }

    /**
     * The modal check wins over isMulticam. A modal display sends the modalvideo_ key even when
     * isMulticam is true, and nothing is sent before init because activity is null.
     */
    fun track360VrButtonClick(isMulticam: Boolean) {

        val activity = activity ?: return

        track(
                if (activity.currentVideoDisplayMode.isModal()) {"modalvideo_video360_vr_button_click"}
                else if (isMulticam) {"multicam_video360_vr_button_click"}
                else {"video360_vr_button_click"},
                true,
                mapOf()
        )

    }

    /**
     * Key chosen as in track360VrButtonClick. The modal variant has no "video360" segment, unlike
     * the multicam and plain keys.
     */
    fun track360VrButtonCloseClick(isMulticam: Boolean) {

        val activity = activity ?: return

        track(
                if (activity.currentVideoDisplayMode.isModal()) {"modalvideo_vr_button_close_click"}
                else if (isMulticam) {"multicam_video360_vr_button_close_click"}
                else {"video360_vr_button_close_click"},
                true,
                mapOf()
        )

    }

    /**
     * Non-interactive, unlike the button clicks. The key is chosen with the same
     * modal-then-multicam order.
     */
    fun track360VrDisable(isMulticam: Boolean) {

        val activity = activity ?: return

        track(
                if (activity.currentVideoDisplayMode.isModal()) {"modalvideo_vr_disable"}
                else if (isMulticam) {"multicam_video360_vr_disable"}
                else {"video360_vr_disable"},
                false,
                mapOf()
        )


    }

    fun track360VrEnable(isMulticam: Boolean) {

        val activity = activity ?: return

        track(
                if (activity.currentVideoDisplayMode.isModal()) {"modalvideo_vr_enable"}
                else if (isMulticam) {"multicam_video360_vr_enable"}
                else {"video360_vr_enable"},
                false,
                mapOf()
        )

    }

    /**
     * Interactive. The key is chosen with the same modal-then-multicam order as the other 360/VR
     * methods.
     */
    fun track360VrInteraction(isMulticam: Boolean) {

        val activity = activity ?: return

        track(
                if (activity.currentVideoDisplayMode.isModal()) {"modalvideo_vr_interaction"}
                else if (isMulticam) {"multicam_video360_vr_interaction"}
                else {"video360_vr_interaction"},
                true,
                mapOf()
        )

    }

    /**
     * Fires only while an ad is marked started, and clears both ad flags so later single-ad and ad
     * starts can fire again.
     */
    fun trackAdManualStop(vararg params: Map<String, Any?>) {

        if (!isAdStarted) return

        isAdStarted = false
        isAdSingleStarted = false

        val arguments = MapUtils.mergeArray(*params)
        track("ad_manual_stop", false, arguments)

    }

    /**
     * Sent without any state check, so repeated pause or play clicks each produce an event.
     */
    fun trackAdPauseClick(vararg params: Map<String, Any?>) {

        val arguments = MapUtils.mergeArray(*params)
        track("ad_pause_click", true, arguments)

    }

    fun trackAdPlayClick(vararg params: Map<String, Any?>) {

        val arguments = MapUtils.mergeArray(*params)
        track("ad_play_click", true, arguments)

    }

    fun trackAdSingleClick(vararg params: Map<String, Any?>) {

        val arguments = MapUtils.mergeArray(*params)
        track("ad_single_click", true, arguments)

    }

    fun trackAdSingleFail(vararg params: Map<String, Any?>) {

        val arguments = MapUtils.mergeArray(*params)
        track("ad_single_fail", false, arguments)

    }

    fun trackAdSinglePause(vararg params: Map<String, Any?>) {

        val arguments = MapUtils.mergeArray(*params)
        track("ad_single_pause", false, arguments)

    }

    fun trackAdSingleResume(vararg params: Map<String, Any?>) {

        val arguments = MapUtils.mergeArray(*params)
        track("ad_single_resume", false, arguments)

    }

    fun trackAdSingleSkip(vararg params: Map<String, Any?>) {

        val arguments = MapUtils.mergeArray(*params)
        track("ad_single_skip", false, arguments)

    }

    /**
     * A second start before trackAdSingleStop is ignored, so one single-ad start is reported per
     * stop.
     */
    fun trackAdSingleStart(vararg params: Map<String, Any?>) {

        if (isAdSingleStarted) return

        isAdSingleStarted = true

        val arguments = MapUtils.mergeArray(*params)
        track("ad_single_start", false, arguments)

    }

    /**
     * Reports only after a matching trackAdSingleStart, then re-arms the start.
     */
    fun trackAdSingleStop(vararg params: Map<String, Any?>) {

        if (!isAdSingleStarted) return

        isAdSingleStarted = false

        val arguments = MapUtils.mergeArray(*params)
        track("ad_single_stop", false, arguments)

    }

    /**
     * Ignored while an ad is already marked started; trackAdStop or trackAdManualStop must run
     * before the next start counts.
     */
    fun trackAdStart(vararg params: Map<String, Any?>) {

        if (isAdStarted) return

        isAdStarted = true

        val arguments = MapUtils.mergeArray(*params)
        track("ad_start", false, arguments)

    }

    fun trackAdStop(vararg params: Map<String, Any?>) {

        if (!isAdStarted) return

        isAdStarted = false

        val arguments = MapUtils.mergeArray(*params)
        track("ad_stop", false, arguments)

    }

    /**
     * The four alert methods send the same two keys and differ only in event name and interactive
     * flag: the click methods are interactive, and open and close are not.
     */
    fun trackAlertClick(videoId: String, alertType: String) {

        track("alert_click", true, mapOf(
                "selected_video_id" to videoId,
                "alert_type" to alertType
        ))

    }

    fun trackAlertClose(videoId: String, alertType: String) {

        track("alert_close", false, mapOf(
                "selected_video_id" to videoId,
                "alert_type" to alertType
        ))

    }

    fun trackAlertCloseClick(videoId: String, alertType: String) {

        track("alert_close_click", true, mapOf(
                "selected_video_id" to videoId,
                "alert_type" to alertType
        ))

    }

    fun trackAlertOpen(videoId: String, alertType: String) {

        track("alert_open", false, mapOf(
                "selected_video_id" to videoId,
                "alert_type" to alertType
        ))

    }

    /**
     * controlbar_type is fixed to "full" here rather than computed by getControlbarType.
     */
    fun trackChapterBrowserClosed() {
        track("controlbar_chapter_list_close", false, mapOf(
                "controlbar_type" to "full"
        ))
    }

    fun trackChapterBrowserOpen() {
        track("controlbar_chapter_list_click", true, mapOf(
                "controlbar_type" to "full"
        ))
    }

    fun trackChapterBrowserOpened() {
        track("controlbar_chapter_list_open", false, mapOf(
                "controlbar_type" to "full"
        ))
    }

    /**
     * Start and end are sent as epoch milliseconds from the marker's Date fields.
     */
    fun trackChapterSelected(chapter: ChapterMarker) {

        track("controlbar_chapter_list_item_click", true, mapOf(
                "chapter_title" to chapter.title,
                "chapter_starttime" to chapter.startDate.time,
                "chapter_endtime" to chapter.endDate.time,
                "controlbar_type" to "full"
        ))

    }

    /**
     * These Chromecast methods pass no argument maps, so only the context defaults are sent.
     */
    fun trackChromecastBackground() {
        track("chromecast_background", false)
    }

    fun trackChromecastClick() {
        track("chromecast_click", true)
    }

    fun trackChromecastClose() {
        track("chromecast_close", false)
    }

    fun trackChromecastForeground() {
        track("chromecast_foreground", false)
    }

    fun trackChromecastOpen() {
        track("chromecast_open", false)
    }

    /**
     * A null or empty type is reported as "generic"; any other value is passed through unchanged.
     */
    fun trackCommentaryClick(type: String?, pbpTime: String) {

        val playbyplayType = if (type.isNullOrEmpty()) "generic" else type

        track("commentary_click", true, mapOf(
                "overlay_id" to "commentary",
                "playbyplay_type" to playbyplayType,
                "playbyplay_time" to pbpTime
        ))

    }

    /**
     * The time spent is sent as given, a string, with no unit conversion.
     */
    fun trackCommentaryClose(time_spent: String) {

        track("commentary_close", false, mapOf(
                "overlay_id" to "commentary",
                "section_time_spent" to time_spent
        ))

    }

    fun trackCommentaryMulticam360Click(type: String?, pbpTime: String) {

        val playbyplayType = if (type.isNullOrEmpty()) "generic" else type

        track("commentary_multicam360_click", true, mapOf(
                "overlay_id" to "commentary",
                "playbyplay_type" to playbyplayType,
                "playbyplay_time" to pbpTime
        ))

    }

    fun trackCommentaryMulticamClick(type: String?, pbpTime: String) {

        val playbyplayType = if (type.isNullOrEmpty()) "generic" else type

        track("commentary_multicam_click", true, mapOf(
                "overlay_id" to "commentary",
                "playbyplay_type" to playbyplayType,
                "playbyplay_time" to pbpTime
        ))

    }

    fun trackCommentaryOpen() {
        track("commentary_open", false, mapOf(
                "overlay_id" to "commentary"
        ))
    }

    /**
     * Sends controlbar_close only when the last recorded state was not already closed, including
     * the initial null state.
     */
    fun trackControlbarClose(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {

        if (controlBarOpened != false) {
            controlBarOpened = false
            track("controlbar_close", false, mapOf(
                    "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
            ))
        }

    }

    fun trackControlbarFullscreen(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("controlbar_fullscreen", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    fun trackControlbarGoLive(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("controlbar_go_live", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    /**
     * Mirror of trackControlbarClose: repeated opens without a close in between send a single
     * event.
     */
    fun trackControlbarOpen(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {

        if (controlBarOpened != true) {
            controlBarOpened = true
            track("controlbar_open", false, mapOf(
                    "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
            ))
        }

    }

    fun trackControlbarPause(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("controlbar_pause", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    fun trackControlbarPlay(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("controlbar_play", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    fun trackControlbarSeekBack(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("controlbar_seek_back", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    fun trackControlbarSeekClick(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("controlbar_seek_click", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    fun trackControlbarSeekForward(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("controlbar_seek_forward", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    /**
     * These end-of-play methods take ids and types as plain strings and map them onto overlay_id,
     * videolist_item_video_id and videolist_type.
     */
    fun trackEOPHighlightsItemClick(highlightType: String) {

        track("endofplay_highlights_item_click", true, mapOf(
                "highlights_mode" to highlightType
        ))

    }

    fun trackEOPMenuItemClick(menuId: String) {

        track("endofplay_menu_item_click", true, mapOf(
                "overlay_id" to menuId
        ))

    }

    fun trackEOPRecommendationOtherClick(vlType: String, vlItemId: String, vlId: String) {

        track("endofplay_recommendation_other_click", true, mapOf(
                "videolist_item_video_id" to vlItemId,
                "overlay_id" to vlId,
                "videolist_type" to vlType
        ))

    }

    fun trackEOPVideoListClick(vlItemId: String, vlType: String, vlId: String) {

        track("endofplay_videolist_item_click", true, mapOf(
                "videolist_item_video_id" to vlItemId,
                "overlay_id" to vlId,
                "videolist_type" to vlType
        ))

    }

    fun trackEcommerceIconClick() {
        track("ecommerce_icon_click", true)
    }

    /**
     * The id is sent under the key "extId", in mixed case, unlike the other snake_case keys.
     */
    fun trackEcommerceNotificationClick(extid: String) {

        track("ecommerce_notification_click", true, mapOf(
                "extId" to extid
        ))

    }

    fun trackEcommerceNotificationClose() {
        track("ecommerce_notification_close", false)
    }

    fun trackEcommerceNotificationCloseClick() {
        track("ecommerce_notification_close_click", true)
    }

    fun trackEcommerceNotificationOpen() {
        track("ecommerce_notification_open", false)
    }

    /**
     * Non-interactive counterpart of the end-of-play list click; it carries the same three keys.
     */
    fun trackEndOfPlayAutoVideoPlay(vlItemId: String, vlType: String, vlId: String) {

        track("endofplay_auto_videoplay", false, mapOf(
                "overlay_id" to vlId,
                "videolist_item_video_id" to vlItemId,
                "videolist_type" to vlType
        ))

    }

    fun trackEndOfPlayClose() {
        track("endofplay_close", false, HashMap())
    }

    fun trackEndOfPlayManualReplay() {
        track("endofplay_replay_click", true, HashMap())
    }

    fun trackEndOfPlayOpen() {
        track("endofplay_open", false, HashMap())
    }

    fun trackEnhancedTimelineItemClick(type: String, time: String) {

        track("enhanced_timeline_item_click", true, mapOf(
                "playbyplay_type" to type,
                "playbyplay_time" to time
        ))

    }

    fun trackEnhancedTimelineListClose() {
        track("enhanced_timeline_list_close", false)
    }

    fun trackEnhancedTimelineListCloseClick() {
        track("enhanced_timeline_list_close_click", true)
    }

    fun trackEnhancedTimelineListItemClick(type: String, time: String) {

        track("enhanced_timeline_list_item_click", true, mapOf(
                "playbyplay_type" to type,
                "playbyplay_time" to time
        ))

    }

    fun trackEnhancedTimelineListMulticam360Click(type: String, time: String) {

        track("enhanced_timeline_list_multicam360_click", true, mapOf(
                "playbyplay_type" to type,
                "playbyplay_time" to time
        ))

    }

    fun trackEnhancedTimelineListMulticamClick(type: String, time: String) {

        track("enhanced_timeline_list_multicam_click", true, mapOf(
                "playbyplay_type" to type,
                "playbyplay_time" to time
        ))

    }

    fun trackEnhancedTimelineListOpen() {
        track("enhanced_timeline_list_open", false, HashMap())
    }

    fun trackEnterFullscreen() {
        track("enter_fullscreen", false, HashMap())
    }

    fun trackEnterZoomMode() {
        track("enter_zoommode", true, HashMap())
    }

    /**
     * The numeric code is sent as an Int here, while trackErrorVideoMetadataTv sends a string code
     * under the same key.
     */
    fun trackErrorDai(error_code: Int, description: String) {

        track("ssai_error", false, mapOf(
                "error_code" to error_code,
                "error_description" to description
        ))

    }

    fun trackErrorEntitlement(error_code: Int) {

        track("entitlement_error", false, mapOf(
                "error_code" to error_code
        ))

    }

    fun trackErrorVideoMetadata() {
        track("videometadata_error", false)
    }

    /**
     * Same event name as trackErrorVideoMetadata, with a fixed string code and description added.
     */
    fun trackErrorVideoMetadataTv() {
        track("videometadata_error", false, mapOf(
                "error_code" to "videometadata_error",
                "error_description" to "A VideoMetaData error has occurred"
        ))
    }

    fun trackExitFullscreen() {
        track("exit_fullscreen", false, HashMap())
    }

    fun trackExitZoomMode() {
        track("exit_zoommode", true, HashMap())
    }

    fun trackFullscreenWithButton(isControlsVisible: Boolean, isProgressVisible: Boolean, isEOGVisible: Boolean) {
        track("fullscreen_button_click", true, mapOf(
                "controlbar_type" to getControlbarType(isControlsVisible, isProgressVisible, isEOGVisible)
        ))
    }

    /**
     * Sends the filter's value property, not the enum constant itself.
     */
    fun trackHighlightsMode(highlightsMode: ClipDurationFilter) {
        track("highlights_mode", false, mapOf(
                "highlights_type" to highlightsMode.value
        ))

    }

    /**
     * marker_time is passed through as a Long with no conversion.
     */
    fun trackMarkerOpen(markerType: String, markerTime: Long) {
        track("marker_open", false, mapOf(
                "marker_type" to markerType,
                "marker_time" to markerTime
        ))
    }

    fun trackMenuClick() {
        track("menu_click", true, HashMap())
    }

    fun trackMenuClose() {
        track("menu_close", false, HashMap())
    }

    fun trackMenuCloseClick() {
        track("menu_close_click", true, HashMap())
    }

    /**
     * Sends menu_close only when the stored configuration is landscape. A null activity or
     * configuration makes the comparison false, so nothing is sent.
     */
    fun trackMenuCloseLandscape() {

        val isLandscape = activity?.currentConfiguration?.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (isLandscape) trackMenuClose()

    }

    fun trackMenuItemClick(overlay_id: String) {
        track("menu_item_click", true, mapOf(
                "overlay_id" to overlay_id
        ))
    }

    fun trackMenuOpen() {
        track("menu_open", false, HashMap())
    }

    fun trackMenuPluginButtonClick(analyticTag: String) {

        track("menu_panel_plugin_button_click", true, mapOf(
                "analytic_tag" to analyticTag
        ))

    }

    /**
     * Relies on trackModalVideoOpen having stored the open time. Seconds are whole, by integer
     * division, and sent as a string: opened at 10000 ms and closed at 12999 ms gives "2".
     */
    fun trackModalVideoClose() {

        val now = Date().time
        val sectionTimeSpent = (now - modalVideoOpenTs) / 1000

        track("modalvideo_close", false, mapOf(
                "section_time_spent" to sectionTimeSpent.toString()
        ))

    }

    fun trackModalVideoCloseClick() {
        track("modalvideo_close_click", true, mapOf())
    }

    /**
     * The timestamp is stored before tracking, so it is set even if track then drops the event for
     * lack of initialization.
     */
    fun trackModalVideoOpen() {

        modalVideoOpenTs = Date().time
        track("modalvideo_open", false, mapOf())

    }

    /**
     * A null duration counts as 0. 4500 ms becomes "4", since the division truncates toward zero.
     */
    fun trackMulticamClose(type: String, timeSpentMs: Long?) {

        val sectionTimeSpent = (timeSpentMs ?: 0L) / 1000

        track("multicam_close", false, mapOf(
                "multicam_type" to type,
                "section_time_spent" to sectionTimeSpent.toString()
        ))

    }

    fun trackMulticamCloseClick(type: String) {

        track("multicam_close_click", true, mapOf(
                "multicam_type" to type
        ))

    }

    /**
     * multicam_content_type is "360" when is360 is true, otherwise "standard";
     * trackMulticamSwipeNavigation builds the same map under another event name.
     */
    fun trackMulticamDotsNavigation(type: String, is360: Boolean, videoId: String) {

        val arguments = HashMap<String, Any?>();
        arguments["multicam_type"] = type

        if (is360) {
            arguments["multicam_content_type"] = "360"
        } else {
            arguments["multicam_content_type"] = "standard"
        }
        arguments["selected_video_id"] = videoId

        track("multicam_dots_navigation", true, arguments)

    }

    fun trackMulticamFieldCameraClick(type: String, selectedVideoId: String, selectedCamId: String) {

        track("multicam_field_camera_click", true, mapOf(
                "multicam_type" to type,
                "selected_video_id" to selectedVideoId,
                "selected_cam_id" to selectedCamId
        ))

    }

    fun trackMulticamFieldClick(type: String) {

        track("multicam_field_click", true, mapOf(
                "multicam_type" to type
        ))

    }

    fun trackMulticamFieldClose(type: String) {

        track("multicam_field_close", false, mapOf(
                "multicam_type" to type
        ))

    }

    fun trackMulticamFieldCloseClick(type: String) {

        track("multicam_field_close_click", true, mapOf(
                "multicam_type" to type
        ))

    }

    fun trackMulticamOpen(type: String) {
        track("multicam_open", false, mapOf(
                "multicam_type" to type
        ))
    }

    fun trackMulticamSwipeNavigation(type: String, is360: Boolean, videoId: String) {

        val arguments = HashMap<String, Any?>();
        arguments["multicam_type"] = type

        if (is360) {
            arguments["multicam_content_type"] = "360"
        } else {
            arguments["multicam_content_type"] = "standard"
        }
        arguments["selected_video_id"] = videoId

        track("multicam_swipe_navigation", true, arguments)

    }

    /**
     * Time spent is the overlay's time divided by 1000 and sent as a number, not converted to a
     * string the way the modal and multicam closes do.
     */
    fun trackOverlayClose(overlayData: AnalyticOverlayDataModel) {

        track("overlay_close", false, mapOf(
                "overlay_id" to overlayData.overlayId,
                "overlay_template" to overlayData.overlayTemplate,
                "overlay_mode" to overlayData.overlayMode,
                "section_time_spent" to overlayData.time / 1000
        ))

    }

    fun trackOverlayOpen(overlayData: AnalyticOverlayDataModel) {

        track("overlay_open", false, mapOf(
                "overlay_id" to overlayData.overlayId,
                "overlay_template" to overlayData.overlayTemplate,
                "overlay_mode" to overlayData.overlayMode
        ))

    }

    fun trackPipClose() {
        track("pip_close", false)
    }

    fun trackPipOpen() {
        track("pip_open", false)
    }

    /**
     * Hands the HDR flag, as a string, to playerOpen together with a callback that forwards its
     * key, interactive flag and arguments into track.
     */
    fun trackPlayerOpen(isHDRMode: Boolean) {

        playerOpen.singleTrack(arrayOf<Map<String, Any?>>(mapOf(
                "hdr_mode" to isHDRMode.toString()
        ))) { key, interactive, eventArguments -> track(key, interactive, *eventArguments) }
    }

    /**
     * TV variant: adds videoId to the arguments, because the TV defaults may lack it when
     * currentVideoMetaData is not set yet.
     */
    fun trackPlayerOpenTv(isHDRMode: Boolean, videoId: String) {

        playerOpen.singleTrack(arrayOf<Map<String, Any?>>(mapOf(
                "hdr_mode" to isHDRMode.toString(),
                "videoId" to videoId
        ))) { key, interactive, eventArguments -> track(key, interactive, *eventArguments) }
    }

    fun trackSettingsAudioButtonClick() {
        track("audiotrack_button_click", true, HashMap())
    }

    fun trackSettingsAudioSelection(audioValue: String, audioDisplayName: String) {

        track("audiotrack_selection", true, mapOf(
                "audio_value" to audioValue,
                "audio_display_name" to audioDisplayName
        ))

    }

    fun trackSettingsAudioTrackListClose() {
        track("audiotrack_list_close", false, HashMap())
    }

    fun trackSettingsAudioTrackListOpen() {
        track("audiotrack_list_open", false, HashMap())
    }

    fun trackSettingsButtonClick() {
        track("settings_button_click", true, HashMap())
    }

    fun trackSettingsCcAtButtonClick() {
        track("ccat_menu_button_click", true, HashMap())
    }

    fun trackSettingsCcAtMenuClose() {
        track("ccat_menu_close", false, HashMap())
    }

    fun trackSettingsCcAtMenuOpen() {
        track("ccat_menu_open", false, HashMap())
    }

    /**
     * Closing is reported only after trackSettingsOpen, and only once per open.
     */
    fun trackSettingsClose() {

        if (isSettingsPanelOpen) {
            isSettingsPanelOpen = false
            track("settings_close", false, HashMap())
        }

    }

    fun trackSettingsCloseCaptionSelection(ccValue: String, ccDisplayName: String) {

        track("closed_caption_selection", true, mapOf(
                "closed_caption_value" to ccValue,
                "closed_caption_display_name" to ccDisplayName
        ))

    }

    /**
     * TV variant: no open-state check. It sends video_display_mode "360" for stereo metadata and
     * "single" otherwise, including when no metadata is set.
     */
    fun trackSettingsCloseTv() {
        val isStereo = currentVideoMetaData?.videoMetadata?.let{it.isStereo()} ?: false
        if (isStereo) {
            track("settings_close", false, mapOf(
                    "video_display_mode" to "360"
            ))
        } else {
            track("settings_close", false, mapOf(
                    "video_display_mode" to "single"
            ))
        }

    }

    fun trackSettingsClosedCaptionButtonClick() {
        track("closed_caption_button_click", true, HashMap())
    }

    fun trackSettingsClosedCaptionListClose() {
        track("closed_caption_list_close", false, HashMap())
    }

    fun trackSettingsClosedCaptionListOpen() {
        track("closed_caption_list_open", false, HashMap())
    }

    fun trackSettingsHDRDisable() {
        track("settings_hdr_disable_click", true, HashMap())
    }

    fun trackSettingsHDREnable() {
        track("settings_hdr_enable_click", true, HashMap())
    }

    /**
     * Marks the panel open on every call, so each open re-arms a single trackSettingsClose.
     */
    fun trackSettingsOpen() {
        isSettingsPanelOpen = true
        track("settings_open", false, HashMap())
    }

    /**
     * Same stereo-based display mode as trackSettingsCloseTv. It does not set isSettingsPanelOpen.
     */
    fun trackSettingsOpenTv() {
        val isStereo = currentVideoMetaData?.videoMetadata?.let{it.isStereo()} ?: false
        if (isStereo) {
            track("settings_open", false, mapOf(
                    "video_display_mode" to "360"
            ))
        } else {
            track("settings_open", false, mapOf(
                    "video_display_mode" to "single"
            ))
        }
    }

    fun trackSettingsWizardClick() {
        track("settings_wizard_click", true, HashMap())
    }

    fun trackTimelineClick(playByPlayType: String) {

        track("alternate_timeline_item_click", true, mapOf(
                "playbyplay_type" to playByPlayType
        ))

    }

    /**
     * Reports only while the timeline is marked open, then clears the flag. timeSpent is sent
     * unchanged as an Int.
     */
    fun trackTimelineClose(timeSpent: Int) {

        if (alternateTimelineOpened) {
            alternateTimelineOpened = false
            track("alternate_timeline_close", false, mapOf(
                    "section_time_spent" to timeSpent
            ))
        }

    }

    fun trackTimelineMulticam360Click(playByPlayType: String) {

        track("alternate_timeline_multicam360_click", true, mapOf(
                "playbyplay_type" to playByPlayType
        ))

    }

    fun trackTimelineMulticamClick(playByPlayType: String) {

        track("alternate_timeline_multicam_click", true, mapOf(
                "playbyplay_type" to playByPlayType
        ))

    }

    /**
     * A second open without a close in between is ignored.
     */
    fun trackTimelineOpen() {

        if (!alternateTimelineOpened) {
            alternateTimelineOpened = true
            track("alternate_timeline_open", false)
        }

    }

    fun trackTimelineSwipeNavigation() {
        track("alternate_timeline_swipe_navigation", true)
    }

    /**
     * HDR type comes from the service's extended metadata, then from currentVideoMetaData, then
     * HdrFormat.none, and is sent by enum name. The protection map goes in as a separate argument,
     * merged after params.
     */
    fun trackVideo(type: String, interactive: Boolean, params: Map<String, Any?>) {

        val hdrType = videoMetadataService?.newVideoMetadataExtended?.preferredVideoSource?.hdrType ?: currentVideoMetaData?.preferredVideoSource?.hdrType ?: HdrFormat.none
        track(type, interactive, params + Pair("hdr_type", hdrType.name), computeVideoProtection())

    }

    fun trackVideoClose(params: Map<String, Any?>) {
        trackVideo("video_close", false, params)
    }

    fun trackVideoDRMError(vararg params: Map<String, Any?>) {
        trackVideo("video_drm_error", false, MapUtils.mergeArray(*params))
    }

    /**
     * Builds the nine playback keys plus display mode via reformatTVPlayerEvents, so params must
     * hold all nine, then fixes the error code and description.
     */
    fun trackVideoDRMErrorTv(params: Map<String, Any?>) {
        val tvParams = reformatTVPlayerEvents(params)
        tvParams["error_code"] = "video_drm_error"
        tvParams["error_description"] = "A DRM error has occurred"

        trackVideo("video_drm_error", false, tvParams)
    }

    fun trackVideoEnd(params: Map<String, Any?>) {
        trackVideo("video_end", false, params)
    }

    fun trackVideoError(vararg params: Map<String, Any?>) {
        trackVideo("video_error", false, MapUtils.mergeArray(*params))
    }

    /**
     * Same reshaping as the DRM variant, but the caller supplies the code and description.
     */
    fun trackVideoErrorTv(params: Map<String, Any?>, errorCode: String, errorDescription: String) {
        val tvParams = reformatTVPlayerEvents(params)
        tvParams["error_code"] = errorCode
        tvParams["error_description"] = errorDescription

        trackVideo("video_error", false, tvParams)
    }

    fun trackVideoEvent(type: String, begin: Long?, width: Long?, duration: Long?, frames: Long?, calltimestamp: Long?, browserTimestamp: Long?, analyticsContext: Long?,connectionType: Long?, networkType: Long?, channelId: Long?) {

        val arguments = HashMap<String, Any?>();
        track(type,false,arguments)

    }

    fun trackVideoListItemClick(videoListType: String, overlayId: String) {

        val arguments = HashMap<String, Any?>();
        arguments["videolist_type"] = videoListType
        arguments["overlay_id"] = overlayId
        track("videolist_item_click", true, MapUtils.mergeArray(arguments))

    }

    /**
     * Milestone 0, 1 and 2 map to the 25, 50 and 75 percent events. Any other value, null
     * included, is logged and nothing is sent; for example 3 only logs "Wrong milestone number:
     * 3".
     */
    fun trackVideoMilestone(milestone: Int?, params: Map<String, Any?>) {
        val key = when (milestone) {
            0 -> "video_milestone_25"
            1 -> "video_milestone_50"
            2 -> "video_milestone_75"
            else -> null
        }

        if (key == null) {
            Logger.error("Wrong milestone number: $milestone")
        } else {
            // The TV branch sends the reshaped playback keys plus video_protection without
            // hdr_type, while the other branch goes through trackVideo, which adds hdr_type.
            if(isTrackingTVEvents()) {
                val tvParams = reformatTVPlayerEvents(reformatTVPlayerEvents(params))
                track(key, false, tvParams, computeVideoProtection())
            } else {
                trackVideo(key, false, params)
            }

        }
    }

    fun trackVideoOpen() {
        trackVideo("video_open", false, mapOf())
    }

    /**
     * Sends only the stereo-based display mode and video_protection as arguments. TV defaults add
     * videoId once currentVideoMetaData has one.
     */
    fun trackVideoOpenTV() {
        var tvParams = HashMap<String,Any?>()

        val isStereo = currentVideoMetaData?.videoMetadata?.let{it.isStereo()} ?: false
        if (isStereo) {
            tvParams["video_display_mode"] = "360"
        } else {
            tvParams ["video_display_mode"] = "single"
        }
        track("video_open", false, tvParams, computeVideoProtection())
    }

    /**
     * The TV branch requires all nine playback keys across the merged maps, because
     * reformatTVPlayerEvents reads each with getValue.
     */
    fun trackVideoPlaybackInfoEvent(vararg params: Map<String, Any?>) {

        if(isTrackingTVEvents()) {
            track("video_playback_info_event", false, reformatTVPlayerEvents(MapUtils.mergeArray(*params)), computeVideoProtection())
        } else {
            trackVideo("video_playback_info_event", false, MapUtils.mergeArray(*params))
        }

    }

    fun trackVideoSeek(vararg params: Map<String, Any?>) {

        if(isTrackingTVEvents()) {
            track("video_seek", false, reformatTVPlayerEvents(reformatTVPlayerEvents(MapUtils.mergeArray(*params))), computeVideoProtection())
        } else {
            trackVideo("video_seek", false, MapUtils.mergeArray(*params))
        }

    }

    /**
     * The TV branch keeps only the nine playback keys plus display mode, so extra keys in params
     * are not sent there, while the other branch sends params in full with hdr_type added.
     */
    fun trackVideoStart(params: Map<String, Any?>) {

        if(isTrackingTVEvents()) {
            track("video_start", false, reformatTVPlayerEvents(params), computeVideoProtection())
        } else {
            trackVideo("video_start", false, params)
        }

    }

    /**
     * Adds video_protection but, unlike trackVideo, no hdr_type, and params is not reshaped.
     */
    fun trackVideoTv(type: String, interactive: Boolean, params: Map<String, Any?>) {

        track(type, interactive, params, computeVideoProtection())

    }

    fun trackWatchTogetherActive() {
        track("watch_together_active", false)
    }

    fun trackWizardAutoOpen() {
        track("wizard_auto_open", false)
    }

    /**
     * timeSpent is sent unchanged, with no unit conversion.
     */
    fun trackWizardClose(timeSpent: Int) {

        track("wizard_close", false, mapOf(
                "section_time_spent" to timeSpent
        ))

    }

    fun trackWizardOpen() {
        track("wizard_open", false)
    }

}
