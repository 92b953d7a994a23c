/*
 * Collects the string constants that name analytics events and their argument keys, grouped into
 * nested objects by player feature such as video, ads, captions, multicam and timelines. Callers
 * reach each value through the outer class and the object name, for example
 * AnalyticsEvents.VideoEvents.videoPlay, with no instance of AnalyticsEvents needed. Every member
 * is a const val, so the compiler inlines the string at each use site, and a changed value only
 * takes effect in code that is recompiled. Several objects repeat the same string, so those names
 * cannot be told apart by value alone.
 */
package analytics.events

/**
 * Serves only as a namespace: apart from the nested objects and the empty ReservedEvents class it
 * declares nothing, so an instance of it carries no data.
 */
class AnalyticsEvents {

    /**
     * These values are camelCase, unlike the snake_case strings in most other objects; String keys
     * in a Map such as AnalyticsEvent.eventArguments match only on the exact spelling, so a key
     * written in another case would not be found.
     */
    object ParamKeys {
        const val videoId = "videoId"
        const val videoSourceOffset = "videoSourceOffset"
        const val alternateId = "alternateId"
        const val tags = "tags"
        const val customAttributes = "customAttributes"
        const val trimIn = "trimIn"
        const val trimOut = "trimOut"
        const val timeCodeIn = "timeCodeIn"
        const val isMultistream = "isMultistream"
    }

    /**
     * Mixes two kinds of strings: action names like video_play and video_seek, and names that read
     * as properties, like video_current_time and video_duration. Nothing in the type separates
     * them, so a caller must pick the constant that fits the slot it fills.
     */
    object VideoEvents {
        const val videoCurrentAudiotrack = "video_current_audiotrack"
        const val videoCurrentClosedcaption = "video_current_closedcaption"

        /**
         * Only the suffixes 25, 50 and 75 exist; there is no constant for any other milestone
         * value.
         */
        const val videoMilestone25 = "video_milestone_25"
        const val videoMilestone50 = "video_milestone_50"
        const val videoMilestone75 = "video_milestone_75"

        const val enterFullscreen = "enter_fullscreen"
        const val exitFullscreen = "exit_fullscreen"

        /**
         * display_mode, display_orientation and hdr_mode carry no video_ prefix, while the later
         * property-like names do, so the two sets do not share one naming rule.
         */
        const val displayMode = "display_mode"
        const val displayOrientation = "display_orientation"
        const val enterZoommode = "enter_zoommode"
        const val exitZoommode = "exit_zoommode"
        const val hdrMode = "hdr_mode"
        const val hdrType = "hdr_type"
        const val fullscreenButtonClick = "fullscreen_button_click"

        const val videoOpen = "video_open"
        const val videoClose = "video_close"
        const val videoStart = "video_start"
        const val videoEnd = "video_end"
        const val videoPlay = "video_play"
        const val videoPause = "video_pause"

        /**
         * video_error and video_drm_error are distinct strings, so a consumer matching only
         * video_error does not receive the DRM variant.
         */
        const val videoError = "video_error"
        const val videoDrmError = "video_drm_error"

        const val videoSeek = "video_seek"

        const val playerOpen = "player_open"

        const val videoPlaybackInfoEvent = "video_playback_info_event"

        const val videoProtection = "video_protection"
        const val videoCurrentTime = "video_current_time"
        const val videoDuration = "video_duration"
        const val videoCurrentBitrate = "video_current_bitrate"
        /**
         * Differs from displayMode above only by the video_ prefix, which makes it a separate name
         * to anything comparing values.
         */
        const val videoDisplayMode = "video_display_mode"
        const val videoSeekTime = "video_seek_time"
        const val videoTotalTimeView = "video_total_time_view"
        const val videoTotalTimePaused = "video_total_time_paused"
        const val videoTotalTimeOnVideo = "video_total_time_on_video"
        const val videoMaxTimeReach = "video_max_time_reach"
        const val videoMaxPercentageReach = "video_max_percentage_reach"
        const val videoCurrentStatus = "video_current_status"
        const val videoLastTimeView = "video_last_time_view"
        const val videoErrorRetryCount = "video_error_retry_count"


    }

    object AlertEvents {
        const val alertOpen = "alert_open"
        const val alertClose = "alert_close"
        const val alertClick = "alert_click"
        const val alertCloseClick = "alert_close_click"
        /**
         * Holds the same selected_video_id string as MulticamEvents.selectedVideoId, so either
         * constant yields an identical value.
         */
        const val selectedVideoId = "selected_video_id"
        const val alertType = "alert_type"
    }

    object EcommerceEvents {
        const val ecommerceNotificationOpen = "ecommerce_notification_open"
        const val ecommerceNotificationClose = "ecommerce_notification_close"
        const val ecommerceNotificationClick = "ecommerce_notification_click"
        const val ecommerceNotificationCloseClick =
            "ecommerce_notification_close_click"
        const val ecommerceIconClick = "ecommerce_icon_click"


        /**
         * Unlike its neighbours this value is camelCase, matching the style of ParamKeys rather
         * than the snake_case event names in this object.
         */
        const val extId = "extId"
    }

    object OverlayEvents {
        const val overlayOpen = "overlay_open"
        const val overlayClose = "overlay_close"
        const val overlayTabClick = "overlay_tab_click"
        const val overlayHtmlNavigation = "overlay_html_navigation"
        const val overlayHtmlLink = "overlay_html_link"
        const val overlayHtmlVideoLoad = "overlay_html_video_load"
        const val overlayHtmlSeek = "overlay_html_seek"
        const val overlayHtmlClose = "overlay_html_close"
        /**
         * CommentaryEvents.overlayId declares the same overlay_id string.
         */
        const val overlayId = "overlay_id"
        const val overlayTemplate = "overlay_template"
        const val overlayMode = "overlay_mode"
        /**
         * The string section_time_spent is also declared in MulticamEvents, ModalVideoEvents,
         * AlternateTimelineEvents and CommentaryEvents; all five copies are equal, and editing
         * only one of them would make them diverge.
         */
        const val sectionTimeSpent = "section_time_spent"
    }

    /**
     * ad_start and ad_single_start are different strings, as are ad_stop and ad_single_stop, so a
     * consumer matching one of a pair does not see the other.
     */
    object AdEvents {
        const val adStart = "ad_start"
        const val adStop = "ad_stop"
        const val adSingleClick = "ad_single_click"
        const val adSingleMute = "ad_single_mute"
        const val adSingleResume = "ad_single_resume"
        const val adSinglePause = "ad_single_pause"
        const val adSingleFail = "ad_single_fail"
        const val adSingleStart = "ad_single_start"
        const val adSingleStop = "ad_single_stop"
        const val adSingleSkip = "ad_single_skip"
        const val adPlayClick = "ad_play_click"
        const val adPauseClick = "ad_pause_click"
        /**
         * From here on the values end in nouns such as _type, _duration and _title rather than in
         * an action like _start or _click.
         */
        const val adType = "ad_type"
        const val adDuration = "ad_duration"
        const val adTitle = "ad_title"
        const val adVast = "ad_vast"
        const val adManualStop = "ad_manual_stop"
    }

    /**
     * HDR enable and disable are two separate names rather than one name with an on or off
     * argument.
     */
    object SettingsEvents {
        const val settingsOpen = "settings_open"
        const val settingsClose = "settings_close"
        const val settingsWizardClick = "settings_wizard_click"
        const val settingsHdrEnableClick = "settings_hdr_enable_click"
        const val settingsHdrDisableClick = "settings_hdr_disable_click"
        const val settingsButtonClick = "settings_button_click"
    }

    object CaptionEvents {

        /**
         * These four values read as attribute names and come in audio and closed-caption pairs,
         * each with a value and a display name; the constants after them are menu, list and
         * selection actions.
         */
        const val audioValue = "audio_value"
        const val audioDisplayName = "audio_display_name"
        const val closedCaptionValue = "closed_caption_value"
        const val closedCaptionDisplayName = "closed_caption_display_name"

        const val ccatMenuButtonClick = "ccat_menu_button_click"
        const val ccatMenuOpen = "ccat_menu_open"
        const val ccatMenuClose = "ccat_menu_close"

        /**
         * The audio track and closed caption groups below follow the same pattern of list open,
         * list close, button click and selection, one set per track kind.
         */
        const val audiotrackListOpen = "audiotrack_list_open"
        const val audiotrackListClose = "audiotrack_list_close"

        const val audiotrackButtonClick = "audiotrack_button_click"

        const val audiotrackSelection = "audiotrack_selection"

        const val closedCaptionListOpen = "closed_caption_list_open"

        const val closedCaptionListClose = "closed_caption_list_close"

        const val closedCaptionButtonClick = "closed_caption_button_click"

        const val closedCaptionSelection = "closed_caption_selection"
    }

    object MarkerEvents {
        const val markerOpen = "marker_open"
        const val markerTooltipClick = "marker_tooltip_click"
        const val markerMulticamClick = "marker_multicam_click"

        /**
         * markerType and markerTime end in _type and _time, not in an action suffix like _open or
         * _click.
         */
        const val markerType = "marker_type"
        const val markerTime = "marker_time"
    }

    object MulticamEvents {
        const val multicamOpen = "multicam_open"
        const val multicamClose = "multicam_close"
        const val multicamCloseClick = "multicam_close_click"
        const val multicamDotsNavigation = "multicam_dots_navigation"
        const val multicamSwipeNavigation = "multicam_swipe_navigation"
        const val multicamListClick = "multicam_list_click"
        const val multicamFieldClick = "multicam_field_click"
        const val multicamFieldCameraClick = "multicam_field_camera_click"
        const val multicamFieldCloseClick = "multicam_field_close_click"
        const val multicamFieldClose = "multicam_field_close"
        const val multicamTooltipClick = "multicam_tooltip_click"

        /**
         * multicamType and multicamContentType are separate strings, multicam_type and
         * multicam_content_type, even though both end in _type.
         */
        const val multicamType = "multicam_type"
        /**
         * Same selected_video_id string as AlertEvents.selectedVideoId.
         */
        const val selectedVideoId = "selected_video_id"
        const val selectedCamId = "selected_cam_id"
        const val multicamContentType = "multicam_content_type"
        const val sectionTimeSpent = "section_time_spent"

        /**
         * The VR names here repeat the set in Video360Events and ModalVideoEvents with a multicam_
         * prefix, so one action in three contexts yields three different strings.
         */
        const val multicamVideo360VrButtonClick =
            "multicam_video360_vr_button_click"
        const val multicamVideo360VrButtonCloseClick =
            "multicam_video360_vr_button_close_click"
        const val multicamVideo360VrEnable = "multicam_video360_vr_enable"
        const val multicamVideo360VrDisable = "multicam_video360_vr_disable"

        const val multicamVideo360VrInteraction =
            "multicam_video360_vr_interaction"
    }


    object ModalVideoEvents {
        const val modalvideoOpen = "modalvideo_open"
        const val modalvideoClose = "modalvideo_close"
        const val modalvideoCloseClick = "modalvideo_close_click"
        const val sectionTimeSpent = "section_time_spent"

        const val modalvideoVideo360VrButtonClick =
            "modalvideo_video360_vr_button_click"
        /**
         * This value has no video360 part, unlike modalvideoVideo360VrButtonClick above, and the
         * VR names after it follow the shorter modalvideo_vr_ form; match the exact strings shown
         * rather than a pattern built from a neighbour.
         */
        const val modalvideoVrButtonCloseClick =
            "modalvideo_vr_button_close_click"
        const val modalvideoVrEnable = "modalvideo_vr_enable"
        const val modalvideoVrDisable = "modalvideo_vr_disable"
        const val modalvideoVrInteraction = "modalvideo_vr_interaction"
    }

    /**
     * chromecast_background and chromecast_foreground are the only names in this object without an
     * _open, _close or _click suffix.
     */
    object ChromecastEvents {
        const val chromecastClick = "chromecast_click"
        const val chromecastOpen = "chromecast_open"
        const val chromecastClose = "chromecast_close"
        const val chromecastPauseClick = "chromecast_pause_click"
        const val chromecastPlayClick = "chromecast_play_click"
        const val chromecastSeekbarClick = "chromecast_seekbar_click"
        const val chromecastBackground = "chromecast_background"
        const val chromecastForeground = "chromecast_foreground"
    }

    object ControlBarEvents {
        const val controlbarOpen = "controlbar_open"
        const val controlbarClose = "controlbar_close"
        const val controlbarPlay = "controlbar_play"
        const val controlbarPause = "controlbar_pause"
        const val controlbarFullscreen = "controlbar_fullscreen"
        const val controlbarSeekClick = "controlbar_seek_click"
        const val controlbarGoLive = "controlbar_go_live"
        /**
         * ChapterEvents.controlbarType declares the same controlbar_type string.
         */
        const val controlbarType = "controlbar_type"
        /**
         * Seek forward and seek back are names of their own, apart from controlbar_seek_click.
         */
        const val controlbarSeekForward = "controlbar_seek_forward"
        const val controlbarSeekBack = "controlbar_seek_back"
    }

    object AlternateTimelineEvents {
        const val alternateTimelineOpen = "alternate_timeline_open"
        const val alternateTimelineClose = "alternate_timeline_close"
        const val alternateTimelineItemClick = "alternate_timeline_item_click"
        const val alternateTimelineSwipeNavigation = "alternate_timeline_swipe_navigation"
        const val alternateTimelineMulticamClick = "alternate_timeline_multicam_click"
        const val alternateTimelineMulticam360Click = "alternate_timeline_multicam360_click"

        /**
         * playbyplay_type also appears in EnhancedTimelineEvents and CommentaryEvents, so this key
         * alone does not show which feature set it.
         */
        const val playbyplayType = "playbyplay_type"
        const val sectionTimeSpent = "section_time_spent"
    }

    object EnhancedTimelineEvents {
        const val enhancedTimelineItemClick = "enhanced_timeline_item_click"
        const val enhancedTimelineListItemClick = "enhanced_timeline_list_item_click"
        const val enhancedTimelineListMulticamClick = "enhanced_timeline_list_multicam_click"
        const val enhancedTimelineListMulticam360Click = "enhanced_timeline_list_multicam360_click"
        const val enhancedTimelineListCloseClick = "enhanced_timeline_list_close_click"
        const val enhancedTimelineListOpen = "enhanced_timeline_list_open"
        const val enhancedTimelineListClose = "enhanced_timeline_list_close"
        const val enhancedTimelineArrowNavigation = "enhanced_timeline_arrow_navigation"

        const val playbyplayType = "playbyplay_type"
        /**
         * Shared with CommentaryEvents.playbyplayTime; both resolve to playbyplay_time.
         */
        const val playbyplayTime = "playbyplay_time"
    }

    object MenuEvents {
        const val menuOpen = "menu_open"
        const val menuClose = "menu_close"
        /**
         * menu_close and menu_close_click are distinct strings, as are menu_click and
         * menu_item_click.
         */
        const val menuCloseClick = "menu_close_click"
        const val menuClick = "menu_click"
        const val menuItemClick = "menu_item_click"
    }

    object CommentaryEvents {
        const val commentaryOpen = "commentary_open"
        const val commentaryClose = "commentary_close"
        const val commentaryClick = "commentary_click"
        const val commentaryMulticamClick = "commentary_multicam_click"
        const val commentaryMulticam360Click = "commentary_multicam360_click"

        const val playbyplayType = "playbyplay_type"
        const val playbyplayTime = "playbyplay_time"
        const val sectionTimeSpent = "section_time_spent"

        /**
         * Same overlay_id string as OverlayEvents.overlayId.
         */
        const val overlayId = "overlay_id"
    }

    object ChapterEvents {
        const val chapterTitle = "chapter_title"
        const val chapterStarttime = "chapter_starttime"
        const val chapterEndtime = "chapter_endtime"
        /**
         * These chapter list names carry a controlbar_ prefix even though they sit in
         * ChapterEvents, so a search by string value finds them next to the ControlBarEvents
         * names.
         */
        const val controlbarChapterListOpen = "controlbar_chapter_list_open"
        const val controlbarChapterListClose = "controlbar_chapter_list_close"
        const val controlbarChapterListClick = "controlbar_chapter_list_click"

        const val controlbarChapterListItemClick = "controlbar_chapter_list_item_click"
        /**
         * Equal to ControlBarEvents.controlbarType.
         */
        const val controlbarType = "controlbar_type"
    }

    object HighlightsEvents {
        const val highlightsMode = "highlights_mode"
        const val highlightsType = "highlights_type"
        const val highlightsResumeClick = "highlights_resume_click"
        const val highlightsNextClick = "highlights_next_click"
        const val highlightsNotificationOpen = "highlights_notification_open"
        const val highlightsNotificationClose = "highlights_notification_close"
        const val highlightsNotificationClick = "highlights_notification_click"
        const val highlightsNotificationCloseClick = "highlights_notification_close_click"

        /**
         * Resolves to the same highlights_mode string as highlightsMode, so swapping one constant
         * for the other changes no emitted value.
         */
        const val highlightsModeAlias = "highlights_mode"
    }


    object WizardEvents {
        const val wizardOpen = "wizard_open"
        const val wizardClose = "wizard_close"
        /**
         * wizard_auto_open is a separate string from wizard_open, so the two openings are counted
         * apart.
         */
        const val wizardAutoOpen = "wizard_auto_open"
    }

    /**
     * A plain class with no body; unlike its siblings it is not an object and holds no constants.
     */
    class ReservedEvents

    object VideoListEvents {

        const val videolistItemClick = "videolist_item_click"
        const val videolistType = "videolist_type"
        const val videolistListmodeOpen = "videolist_listmode_open"
        /**
         * Same string as videolistItemClick; both names produce videolist_item_click.
         */
        const val videolistItemClickAlias = "videolist_item_click"


        const val videolistItemFocus = "videolist_item_focus"
        const val videolistListmodeExit = "videolist_listmode_exit"
        /**
         * Ends in _video_id, reading as an attribute name beside the action names in this object.
         */
        const val videolistItemVideoId = "videolist_item_video_id"

    }

    object BrandingEvents {
        const val brandingClickDeeplink = "branding_click_deeplink"
        const val brandingClickNoDeeplink = "branding_click_no_deeplink"
    }

    /**
     * The unprefixed form of the VR names that MulticamEvents and ModalVideoEvents repeat with
     * their own prefixes.
     */
    object Video360Events {
        const val video360VrDisable = "video360_vr_disable"
        const val video360VrEnable = "video360_vr_enable"
        const val video360VrButtonClick = "video360_vr_button_click"
        const val video360VrButtonCloseClick = "video360_vr_button_close_click"
        const val video360VrInteraction = "video360_vr_interaction"
    }

    object ErrorEvents {
        const val entitlementError = "entitlement_error"
        const val ssaiError = "ssai_error"
        const val videometadataError = "videometadata_error"
        /**
         * error_code and error_description read as field names, set beside the three error names
         * above.
         */
        const val errorCode = "error_code"
        const val errorDescription = "error_description"
    }

    object PipEvents {
        const val pipOpen = "pip_open"
        const val pipClose = "pip_close"
    }

    object WatchTogetherEvents {
        const val watchTogetherActive = "watch_together_active"
    }

    object PluginEvents {
        const val menuPanelPluginButtonClick = "menu_panel_plugin_button_click"
        const val analyticTag = "analytic_tag"
    }
    
    
    /**
     * Every value starts with endofplay_; several echo names from other objects, such as
     * videolist_item_click and highlights_mode, but with the prefix they are distinct strings.
     */
    object EndOfPlayEvents {
        const val endofplayOpen= "endofplay_open"
        const val endofplayReplayClick= "endofplay_replay_click"
        const val endofplayAutoVideoplay= "endofplay_auto_videoplay"
        const val endofplayClose= "endofplay_close"
        const val endofplayMenuItemClick= "endofplay_menu_item_click"
        const val endofplayRecommendationOtherClick= "endofplay_recommendation_other_click"
        const val endofplayVideolistItemClick= "endofplay_videolist_item_click"
        const val endofplayVideolistItemFocus= "endofplay_videolist_item_focus"
        const val endofplayHighlightsItemClick= "endofplay_highlights_item_click"
        const val endofplayHighlightsMode= "endofplay_highlights_mode"
    }

}
