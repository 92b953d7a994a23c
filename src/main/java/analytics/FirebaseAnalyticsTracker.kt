/*
 * Turns the app's typed analytics events into Firebase Analytics log calls. Each public track
 * method filters its event by type name, builds a Bundle through buildPayload, adds a few
 * handler-specific keys and passes the bundle to trackFirebaseItemEvent or logFirebaseEvent.
 * buildPayload first writes the category, then runs one category-specific helper, then runs
 * addEventParams over the shared payload context. Because a later put on the same key replaces the
 * earlier value, that order decides which value Firebase receives. Subscription events also log
 * standard ecommerce events as a side effect of building their bundle. init must run before any
 * track call, because the Firebase handle is a lateinit field.
 */
package analytics

import analytics.events2.AppEvent
import analytics.events2.BaseEvent
import analytics.events2.BrowseEvent
import analytics.events2.DownloadEvent
import analytics.events2.HighlightVideoEvent
import analytics.events2.ItemEvent
import analytics.events2.PlaybackEvent
import analytics.events2.ServiceErrorEvent
import analytics.events2.SubscriptionEvent
import analytics.events2.UserEvent
import app.payload.DeviceInfo
import app.payload.PayloadEvent
import app.payload.PayloadPlan
import app.util2.emptyText
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import axis.log.LogManager
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Singleton implementation of AppEventTracker whose only mutable state is the Firebase handle set
 * by init, so all callers share one analytics client. In every handler, an event type that its
 * when does not list is dropped without anything reaching Firebase.
 */
object FirebaseAnalyticsTracker : AppEventTracker {
    /**
     * Assigned only in init; a track call that reaches logFirebaseEvent before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Log tag for the debug lines written at the start of each handler.
     */
    private val tag: String = javaClass.simpleName

    /**
     * Sent as event_label for the progress checkpoint, close and consumption playback events, and
     * for the zero-progress event.
     */
    private const val playerLabel = "DIVA"
    /**
     * Entry id prefixes checked by isTrackedItem; for example "H12" and "BEINH7" both match while
     * "X1" does not.
     */
    private const val heroPrefix = "H"
    private const val heroPrefixLong = "BEINH"

    /**
     * These labels are written over event_category by specific handlers, replacing the category
     * name that buildPayload stored first.
     */
    private const val heroBannerLabel = "Hero Page Banner"
    private const val verticalMenuLabel = "Vertical Menu"
    private const val horizontalMenuLabel = "Horizontal Menu"
    private const val languageSwitchLabel = "Language Switch"
    private const val scrollLabel = "Scroll"

    /**
     * Obtains the process-wide FirebaseAnalytics instance for this context; this must run once
     * before any track method logs.
     */
    override fun init(context: Context, trackingId: String) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun trackAppEvent(event: AppEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackAppEvent() called with: event = [${event.type}]")
        // Only the four lifecycle types listed are forwarded with the common payload; every other
        // app event type is ignored.
        when (event.type) {
            AppEvent.AppEventType.APP_STARTED.getName(),
            AppEvent.AppEventType.APP_LANDED_HOME_PAGE.getName(),
            AppEvent.AppEventType.APP_READY.getName(),
            AppEvent.AppEventType.APP_SUSPENDED.getName() -> {
                trackFirebaseItemEvent(buildPayload(event), event.type)
            }
        }
    }

    override fun trackBrowseEvent(event: BrowseEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackBrowseEvent() called with: event = [${event.type}]")
        when (event.type) {
            // Page views add the page path twice, as the standard screen name and as event_label,
            // plus the app name and version when the session carries them; addEventParams has
            // already stored the same path as page_path.
            BrowseEvent.BrowseEventType.PAGE_VIEWED_DYNAMIC.getName(),
            BrowseEvent.BrowseEventType.PAGE_VIEWED_STATIC.getName() -> {
                val bundle = buildPayload(event)
                event.payload?.context?.page?.path?.let {
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, it)
                }

                event.payload?.context?.session?.app?.let { app ->
                    app.name?.let {
                        bundle.putString("app_name", it)
                    }
                    app.version?.let {
                        bundle.putString("app_version", it)
                    }
                }

                event.payload?.context?.page?.path?.let {
                    bundle.putString("event_label", it)
                }

                trackFirebaseItemEvent(bundle, event.type)

            }
            // Search and filter events need nothing beyond buildPayload, where addSearchParams
            // sets their labels and keywords.
            BrowseEvent.BrowseEventType.SEARCHED.getName(),
            BrowseEvent.BrowseEventType.FILTER_SHOW_ALL.getName(),
            BrowseEvent.BrowseEventType.FILTER_CHANNEL_TYPE.getName(),
            BrowseEvent.BrowseEventType.FILTER_CHANNELS.getName(),
            BrowseEvent.BrowseEventType.FILTER_SPORTS.getName(),
            BrowseEvent.BrowseEventType.FILTER_COMPETITIONS.getName(),
            BrowseEvent.BrowseEventType.SEARCHED_ITEM_SELECT.getName() -> {
                trackFirebaseItemEvent(buildPayload(event), event.type)
            }

            BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_25.getName(),
            BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_50.getName(),
            BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_75.getName(),
            BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_100.getName() -> {
                // Scroll depth events take their label from the VALUE entry of the detail map,
                // which must be a String when present or the cast throws. That value also replaces
                // the entry_pagePath written by addEventParams, and event_category is replaced
                // with scrollLabel.
                val bundle = buildPayload(event)
                (event.payload?.detail as? MutableMap<*, *>)?.get(UserEvent.UserEventKey.VALUE.toString())
                    ?.let {
                        bundle.putString("event_label", it as String)
                        bundle.putString("entry_pagePath", it)
                    }
                bundle.putString("event_category", scrollLabel)
                trackFirebaseItemEvent(bundle, event.type)
            }
        }
    }

    /**
     * Custom events are written only to the debug logger and never reach Firebase.
     */
    override fun trackCustomEvent(event: BaseEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackCustomEvent() called with: event = [${event.type}]")
    }

    override fun trackDownloadEvent(event: DownloadEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackDownloadEvent:: called with: event = [${event.type}]")
        // Every listed download type goes out after buildPayload, where addDownloadParams adds its
        // label and timestamps.
        when (event.type) {
            DownloadEvent.DownloadEventType.DOWNLOAD_INITIATING.getName(),
            DownloadEvent.DownloadEventType.DOWNLOAD_PAUSED.getName(),
            DownloadEvent.DownloadEventType.DOWNLOAD_RETRY.getName(),
            DownloadEvent.DownloadEventType.DOWNLOAD_DELETE.getName(),
            DownloadEvent.DownloadEventType.DOWNLOAD_CANCEL_ALL.getName(),
            DownloadEvent.DownloadEventType.DOWNLOAD_ERROR.getName(),
            DownloadEvent.DownloadEventType.DOWNLOAD_DOWNLOADED.getName(),
            DownloadEvent.DownloadEventType.DOWNLOAD_OPEN_SETTINGS.getName() -> {
                trackFirebaseItemEvent(buildPayload(event), event.type)
            }
        }
    }

    override fun trackErrorEvent(event: ServiceErrorEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackErrorEvent() called with: event = [${event.type}]")
        when (event.type) {
            // Unknown errors add the message as error_description and the fatal flag as
            // fatal_error; when present, the detail values must be a String and a Boolean or the
            // casts throw.
            ServiceErrorEvent.ServiceErrorType.UNKNOWN_ERROR.getName() -> {
                val bundle = buildPayload(event)
                (event.payload?.detail as? MutableMap<*, *>)
                    ?.get(ServiceErrorEvent.ErrorParam.MESSAGE.toString())
                    ?.let {bundle.putString("error_description", it as String)}

                (event.payload?.detail as? MutableMap<*, *>)
                    ?.get(ServiceErrorEvent.ErrorParam.IS_FATAL.toString())
                    ?.let {bundle.putBoolean("fatal_error", it as Boolean)}

                trackFirebaseItemEvent(bundle, event.type)
            }

            // These error types get their label during buildPayload, from addPlaybackParams, when
            // the event category routes them there: status errors get a combined label and
            // resource errors get the failing path.
            ServiceErrorEvent.ServiceErrorType.CLIENT_ERROR.getName(),
            ServiceErrorEvent.ServiceErrorType.SYSTEM_ERROR.getName(),
            ServiceErrorEvent.ServiceErrorType.SERVER_ERROR.getName(),
            ServiceErrorEvent.ServiceErrorType.RESOURCE_ERROR.getName() -> {
                trackFirebaseItemEvent(buildPayload(event), event.type)
            }
        }
    }

    override fun trackHighlightVideoEvent(event: HighlightVideoEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackHighlightVideoEvent() called with: event = [${event.type}]")
        when (event.type) {

            HighlightVideoEvent.HighlightVideoType.BEIN_VIDEO_HIGHLIGHT_SELECTED.getName(),
            HighlightVideoEvent.HighlightVideoType.BEIN_VIDEO_PIP_MODE_SELECTED.getName(),
            HighlightVideoEvent.HighlightVideoType.BEIN_AUDIO_LANGUAGE_SELECTED.getName() -> {
                val bundle = buildPayload(event)
                (event.payload?.detail as? MutableMap<*, *>)
                    ?.get(UserEvent.UserEventKey.ACTION.toString())
                    ?.let {bundle.putString("event_action", it as String)}

                (event.payload?.detail as? MutableMap<*, *>)
                    ?.get(UserEvent.UserEventKey.VALUE.toString())
                    ?.let {bundle.putString("event_label", it as String)}
                // Sent through logFirebaseEvent rather than trackFirebaseItemEvent, so
                // event_action keeps the ACTION value from the detail map instead of being
                // replaced by the event name.
                logFirebaseEvent(event.type, bundle)
            }
        }
    }

    override fun trackItemEvent(event: ItemEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackItemEvent() called with: event = [${event.type}]")
        when (event.type) {

            ItemEvent.ItemAction.ITEM_RATED.getName(),
            ItemEvent.ItemAction.ITEM_OFFERED.getName(),
            ItemEvent.ItemAction.ITEM_BOOKMARKED.getName() -> {
                // For any of these three types, an IS_BOOKMARKED entry in the detail map renames
                // the logged event to the bookmark added or removed name, and that flag must be a
                // Boolean. Without the entry, the original type name is used.
                var eventType = event.type
                (event.payload?.detail as? MutableMap<*, *>)
                    ?.get(ItemEvent.ItemKey.IS_BOOKMARKED.toString())
                    ?.let {
                        eventType =
                            if (it as Boolean) "bein_item_bookmark_added" else "bein_item_bookmark_removed"
                    }
                val bundle = buildPayload(event)
                trackFirebaseItemEvent(bundle, eventType)
            }

            ItemEvent.ItemAction.ITEM_WATCH_CLICK.getName() -> {
                val bundle = buildPayload(event)
                // Labels the event with the item title when the context has one, replacing any
                // label buildPayload set.
                event.payload?.context?.item?.title?.let { bundle.putString("event_label", it) }
                trackFirebaseItemEvent(bundle, event.type)
            }

            ItemEvent.ItemAction.ITEM_MENU_LANGUAGE_CLICKED.getName() -> {
                // Logged only when both the category and the payload type match this branch; a
                // mismatch drops the event without logging it to Firebase. The ACTION value is
                // stored under the key event, not event_action, so trackFirebaseItemEvent does not
                // overwrite it.
                if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT
                    && event.payload?.type == PayloadEvent.EventType.MENU_LANGUAGE_ITEM_CLICKED
                ) {
                    val eventDetails = event.payload?.detail
                    val bundle = buildPayload(event)
                    (eventDetails as? MutableMap<*, *>)?.get(ItemEvent.ItemKey.LABEL.toString())
                        ?.let {
                            bundle.putString(
                                "event_label",
                                it as String
                            )
                        }

                    (eventDetails as? MutableMap<*, *>)?.get(ItemEvent.ItemKey.ACTION.toString())
                        ?.let {
                            bundle.putString(
                                "event",
                                it as String
                            )
                        }
                    bundle.putString("event_category", languageSwitchLabel)
                    trackFirebaseItemEvent(bundle, event.type)
                }
            }

            ItemEvent.ItemAction.ITEM_HORIZONTAL_MENU_CLICKED.getName() -> {
                // Uses the same double guard as the language branch; the LABEL value must be a
                // String when present.
                if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT
                    && event.payload?.type == PayloadEvent.EventType.HORIZONTAL_MENU_ITEM_CLICKED
                ) {
                    val bundle = buildPayload(event)
                    (event.payload?.detail as? MutableMap<*, *>)?.get(ItemEvent.ItemKey.LABEL.toString())
                        ?.let {
                            bundle.putString(
                                "event_label",
                                it as String
                            )
                        }
                    bundle.putString("event_category", horizontalMenuLabel)
                    trackFirebaseItemEvent(bundle, event.type)
                }
            }

            ItemEvent.ItemAction.ITEM_VERTICAL_MENU_CLICKED.getName() -> {
                if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT
                    && event.payload?.type == PayloadEvent.EventType.VERTICAL_MENU_ITEM_CLICKED
                ) {
                    val bundle = buildPayload(event)
                    (event.payload?.detail as? MutableMap<*, *>)?.get(ItemEvent.ItemKey.LABEL.toString())
                        ?.let {
                            bundle.putString(
                                "event_label",
                                it as String
                            )
                        }
                    bundle.putString("event_category", verticalMenuLabel)
                    trackFirebaseItemEvent(bundle, event.type)
                }
            }

            // Routed to trackItemClick, which tells hero banner clicks apart by their entry id.
            ItemEvent.ItemAction.ITEM_CLICKED.getName() -> {
                trackItemClick(event)
            }
        }
    }

    override fun trackPlaybackEvent(event: PlaybackEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackPlaybackEvent() called with: event = [${event.type}]")
        when (event.type) {
            // addVideoParams fills the labels during buildPayload, so this branch only filters on
            // type.
            PlaybackEvent.PlaybackAction.VIDEO_REQUESTED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PLAYING.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESSED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_0.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_25.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_50.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_75.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_BUFFERING.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_CONSUMPTION.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_COMPLETED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_END.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_CLOSE.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PAUSED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_RESUMED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_SEEKED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_RESTARTED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_ERROR.getName() -> {
                trackFirebaseItemEvent(buildPayload(event), event.type)
            }
        }
    }

    override fun trackSubscriptionEvent(event: SubscriptionEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackSubscriptionEvent() called with: event = [${event.type}]")
        when (event.type) {
            // buildPayload also fires any matching ecommerce events for these types before the
            // main subscription event is logged here.
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_CATEGORY_SELECTED.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PERIOD_SELECTED.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PACKAGE_SELECTED.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SHOW_MORE.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_INITIATE.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_DISMISS.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SUCCESSFUL.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_FAILED.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_VIEW_ITEM_LIST.getName() -> {
                trackFirebaseItemEvent(buildPayload(event), event.type)
            }
        }
    }

    override fun trackUserEvent(event: UserEvent) {
        LogManager.getDefaultLogger().debug(tag, "trackUserEvent() called with: event = [${event.type}]")
        when (event.type) {

            // Account, profile and pairing events are forwarded with the common payload only.
            UserEvent.UserEventBuilder.USER_PROFILE_SELECTED.getName(),
            UserEvent.UserEventBuilder.USER_PROFILE_CREATED.getName(),
            UserEvent.UserEventBuilder.USER_SIGNED_OUT.getName(),
            UserEvent.UserEventBuilder.USER_REGISTERED.getName(),
            UserEvent.UserEventBuilder.USER_SIGN_IN_INITIATE.getName(),
            UserEvent.UserEventBuilder.USER_SIGN_IN_SUCCESSFUL.getName(),
            UserEvent.UserEventBuilder.USER_SIGN_IN_FAILED.getName(),
            UserEvent.UserEventBuilder.USER_CREATE_ACCOUNT_INITIATE.getName(),
            UserEvent.UserEventBuilder.USER_CREATE_ACCOUNT_SUCCESSFUL.getName(),
            UserEvent.UserEventBuilder.USER_CREATE_ACCOUNT_FAILED.getName(),
            UserEvent.UserEventBuilder.USER_IDENTIFIED.getName(),
            UserEvent.UserEventBuilder.USER_PIN_PAIR_CLICK_CONFIRM.getName(),
            UserEvent.UserEventBuilder.USER_PIN_PAIR_SUCCESS.getName(),
            UserEvent.UserEventBuilder.USER_PIN_PAIR_EXPIRED.getName() -> {
                trackFirebaseItemEvent(buildPayload(event), event.type)
            }

            // Pin pairing errors add the VALUE entry as event_label; it must be a String when
            // present.
            UserEvent.UserEventBuilder.USER_PIN_PAIR_ERROR.getName() -> {
                val bundle = buildPayload(event)
                (event.payload?.detail as? MutableMap<*, *>)?.get(UserEvent.UserEventKey.VALUE.toString())
                    ?.let {
                        bundle.putString("event_label", it as String)
                    }
                trackFirebaseItemEvent(bundle, event.type)
            }
        }
    }

    /**
     * The single point where events reach Firebase; the name and bundle are passed through
     * unchanged.
     */
    private fun logFirebaseEvent(eventName: String, bundle: Bundle?) {
        firebaseAnalytics.logEvent(eventName, bundle)
    }
    /**
     * Writes the event name as event_action last, so it replaces any event_action a helper added
     * before. A null bundle skips that put and is logged as is.
     */
    private fun trackFirebaseItemEvent(bundle: Bundle?, eventName: String) {
        bundle?.putString("event_action", eventName)
        logFirebaseEvent(eventName, bundle)
    }
    /**
     * Builds the shared parameter bundle in a fixed order: event_category from the category, then
     * at most one category helper, then addEventParams. Context values therefore win over helper
     * values on the same key. For example, the asset_name from a download cancel is replaced when
     * the item has a title. With no payload, only event_category is present.
     */
    private fun buildPayload(event: BaseEvent): Bundle {
        LogManager.getDefaultLogger().debug(tag, "getPayloadFromEvent:: called with: category = [${event.eventCategory.getCategory()}]")
        val bundle = Bundle()
        bundle.putString("event_category", event.eventCategory.getCategory())

        val payload = event.payload ?: return bundle
        when (event.eventCategory) {
            BaseEvent.EventCategory.RUNTIME_ERROR_EVENT,
            BaseEvent.EventCategory.SERVICE_ERROR_EVENT -> {
                // The same bundle is passed as both bundle arguments here and in the subscription
                // and download branches, so writes through either parameter land in one bundle.
                addPlaybackParams(bundle, payload, bundle)
            }

            BaseEvent.EventCategory.PLAYBACK_EVENT -> addVideoParams(bundle, payload)

            BaseEvent.EventCategory.ITEM_EVENT -> addRatingParams(bundle, payload)

            BaseEvent.EventCategory.BROWSE_EVENT -> addSearchParams(bundle, payload)

            BaseEvent.EventCategory.SUBSCRIPTION_EVENT -> {
                // Runs before the subscription params, so any view_item_list, view_item,
                // add_to_cart, begin_checkout or remove_from_cart events are logged before the
                // caller logs the main subscription event.
                sendEcommerceEvent(payload)
                addSubscriptionParams(bundle, payload, bundle)
            }

            BaseEvent.EventCategory.DOWNLOAD_EVENT -> addDownloadParams(bundle, payload, bundle)

            else -> {}
        }

        addEventParams(payload, bundle)
        return bundle
    }

    private fun trackItemClick(event: ItemEvent) {
        // Only item-category events look up an entry id. Otherwise itemId is null, isTrackedItem
        // returns false and the plain payload is sent.
        val itemId = if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT)
            event.payload?.context?.entry?.id
        else null
        if (itemId.isTrackedItem()) {
            val bundle = buildPayload(event)
            event.payload?.context?.item?.let {
                it.title?.let { title -> bundle.putString("event_label", title) }
            }
            // Hero banner clicks replace event_category and take the item title as label. For
            // example, entry id "H3" with item title "Final" logs event_label Final under Hero
            // Page Banner.
            bundle.putString("event_category", heroBannerLabel)
            trackFirebaseItemEvent(bundle, event.type)
        } else trackFirebaseItemEvent(buildPayload(event), event.type)
    }

    /**
     * Copies the payload context into flat keys and skips each sub-object that is null. Most
     * fields are written only when non-null, but the page fields, both user_external keys and
     * profile_restricted are written even when their source is null.
     */
    private fun addEventParams(payload: PayloadEvent, bundle: Bundle) {
        payload.context?.item?.let {
            it.id?.let { value -> bundle.putString(FirebaseAnalytics.Param.ITEM_ID, value) }
            it.title?.let { value -> bundle.putString("item_title", value) }
            it.path?.let { value -> bundle.putString("item_path", value) }
            it.type?.let { value -> bundle.putString("item_type", value) }

            // The item title is sent both as item_title and as asset_name. Categories are joined
            // with a comma and a space, so [Football, Live] becomes "Football, Live".
            it.title?.let { value -> bundle.putString("asset_name", value) }
            it.categories?.let { list -> bundle.putString("asset_category", TextUtils.join(", ", list)) }
        }

        payload.context?.video?.let {
            it.videoId?.let { value -> bundle.putString("video_id", value) }
            // Prefixes the video name with the item id in brackets, so id 42 and name Final give
            // "[42] Final". A missing item or id yields "[null] Final" through string templating.
            it.videoName?.let { title -> bundle.putString("video_name", "[${payload.context?.item?.id}] $title") }
            it.videoType?.let { value -> bundle.putString("video_type", value) }
            it.videoCategory?.let { value -> bundle.putString("video_category", value) }

            it.videoCompetition?.let { value -> bundle.putString("video_competition", value) }
            it.videoDuration?.let { value -> bundle.putString("video_duration", value) }
            it.videoPath?.let { value -> bundle.putString("video_path", value) }
            // Written whenever a video context exists, whatever its fields hold.
            bundle.putString("diva_player", "Diva Android")

            // Time and consumption figures are converted with toFloat before they are stored.
            it.videoTimeSpend?.let { value -> bundle.putFloat("video_time_spent", value.toFloat()) }
            it.videoConsumption?.let { value -> bundle.putFloat("video_consumption", value.toFloat()) }

            it.videoTimePause?.let { value -> bundle.putFloat("video_time_pause", value.toFloat()) }
        }
        // The session's app platform is stored as Device_Source_hit; the same session is read
        // again below for the id, start time and environment.
        payload.context?.session?.let {
            it.app?.let { app ->
                app.platform?.let { value ->
                    bundle.putString("Device_Source_hit", value)
                }
            }
        }

        payload.context?.entry?.let {
            it.pagePath?.let { value -> bundle.putString("entry_pagePath", value) }
            it.type?.let { value -> bundle.putString("entry_type", value) }
            it.title?.let { value -> bundle.putString("entry_title", value) }
            // Position is normalized through toInt before it is stored as text, so a numeric 3.0
            // is sent as "3".
            it.position?.let { value ->
                bundle.putString(
                    "entry_position",
                    value.toInt().toString()
                )
            }
        }

        payload.context?.page?.let {
            // Page fields are put even when null, unlike the surrounding optional fields.
            bundle.putString("page_title", it.title)
            bundle.putString("page_path", it.path)
            bundle.putString("page_id", it.id)
        }

        payload.context?.user?.let {
            it.clientId?.let { value -> bundle.putString("user_clientId", value) }
            it.userId?.let { value -> bundle.putString("user_userId", value) }
            // The external value is written under two keys.
            bundle.putString("user_external", it.external)
            bundle.putString("user_external_id", it.external)
            it.segments?.let { value -> bundle.putString("user_segments", value) }
            it.locale?.let { value -> bundle.putString("user_locale", value) }
            it.language?.let { value -> bundle.putString("appLanguage", value) }

            it.profile?.let { profile ->
                profile.id?.let { value -> bundle.putString("profile_id", value) }
                profile.type?.let { value -> bundle.putString("profile_type", value) }
                // Written even when the profile has no id or type.
                bundle.putString("profile_restricted", profile.restricted.toString())
            }

            it.plans?.let {
                // Plan ids and titles are joined with a comma and a space in the same order. A
                // plan missing a value contributes String.emptyText(), so both lists stay aligned
                // by position; plans p1 and p2 give user_planId "p1, p2". These keys replace any
                // user_planId or user_planTitle that addPlanParams wrote, because this runs after
                // it.
                bundle.putString("user_planId", it.joinToString(", ") { plan -> plan.id ?: String.emptyText() })
                bundle.putString("user_planTitle", it.joinToString(", ") { plan -> plan.title ?: String.emptyText() })
            }
        }

        payload.context?.session?.let {
            it.id?.let { value -> bundle.putString("session_id", value) }
            // Start time is sent through toLong as whole-number text.
            it.startTime?.let { value -> bundle.putString("session_startTime", value.toLong().toString()) }

            it.app?.let { app ->
                app.environmentPrefix?.let { value -> bundle.putString("environment", value) }
            }
        }

        payload.context?.region?.let {
            it.userRegion?.let { value -> bundle.putString("user_region", value) }
        }
    }


    /**
     * Selection-style subscription events take event_label from the VALUE entry. Transaction-style
     * events read a PayloadPlan from the AUTO entry and copy its fields. Both bundle parameters
     * receive the same object from buildPayload.
     */
    private fun addSubscriptionParams(bundle: Bundle, payload: PayloadEvent, bundle2: Bundle) {
        when (payload.type) {
            PayloadEvent.EventType.SUBSCRIPTION_CATEGORY_SELECTED,
            PayloadEvent.EventType.SUBSCRIPTION_PERIOD_SELECTED,
            PayloadEvent.EventType.SUBSCRIPTION_PACKAGE_SELECTED,
            PayloadEvent.EventType.SUBSCRIPTION_SHOW_MORE -> {
                (payload.detail as? MutableMap<*, *>)?.get(UserEvent.UserEventKey.VALUE.toString())
                    ?.let { bundle.putString("event_label", it as String) }
            }

            PayloadEvent.EventType.SUBSCRIPTION_DISMISS,
            PayloadEvent.EventType.SUBSCRIPTION_FAILED,
            PayloadEvent.EventType.SUBSCRIPTION_INITIATE,
            PayloadEvent.EventType.SUBSCRIPTION_SUCCESSFUL -> {
                (payload.detail as? MutableMap<*, *>)?.get(UserEvent.UserEventKey.AUTO.toString())
                    ?.let {
                        // The AUTO value must be a PayloadPlan or the cast throws.
                        addPlanParams(bundle2, it as PayloadPlan)
                    }
            }

            else -> {}
        }
    }

    /**
     * Every listed download type first takes the item title as event_label. When the detail is a
     * DeviceInfo, its date and time are added, and some types replace the label or add a
     * timestamp; any other detail type stops after the title.
     */
    private fun addDownloadParams(bundle: Bundle, payload: PayloadEvent, bundle2: Bundle) {
        when (payload.type) {
            PayloadEvent.EventType.DOWNLOAD_DELETE,
            PayloadEvent.EventType.DOWNLOAD_CANCEL_ALL,
            PayloadEvent.EventType.DOWNLOAD_ERROR,
            PayloadEvent.EventType.DOWNLOAD_INITIATING,
            PayloadEvent.EventType.DOWNLOAD_PAUSED,
            PayloadEvent.EventType.DOWNLOAD_RETRY,
            PayloadEvent.EventType.DOWNLOAD_OPEN_SETTINGS,
            PayloadEvent.EventType.DOWNLOAD_DOWNLOADED -> {
                payload.context?.item?.title?.let { bundle.putString("event_label", it) }
                (payload.detail as? DeviceInfo)?.let {
                    bundle.putString("download_date", it.date)
                    bundle.putString("download_time", it.time)
                    when (payload.type) {
                        // Error and open-settings types replace the title label with the error
                        // text or with the any value, which must be a String.
                        PayloadEvent.EventType.DOWNLOAD_ERROR -> bundle.putString(
                            "event_label",
                            it.error
                        )

                        // Timestamp keys record the moment of logging from
                        // System.currentTimeMillis, not the DeviceInfo time.
                        PayloadEvent.EventType.DOWNLOAD_INITIATING -> putParamValue(bundle2, it, timeKey = "item_download_initiation_time")
                        PayloadEvent.EventType.DOWNLOAD_OPEN_SETTINGS -> bundle.putString("event_label", it.any as String)
                        PayloadEvent.EventType.DOWNLOAD_PAUSED -> putParamValue(bundle2, it, timeKey = "download_paused_time")
                        PayloadEvent.EventType.DOWNLOAD_RETRY -> putParamValue(bundle2, it, timeKey = "download_retry_time")
                        PayloadEvent.EventType.DOWNLOAD_CANCEL_ALL -> {
                            // Cancel-all also stores the pair from info as asset_name and
                            // asset_category through toString. addEventParams later overwrites
                            // both when the item has a title or categories.
                            putParamValue(bundle2, it, timeKey = "download_cancel_time")

                            (payload.info as? android.util.Pair<*, *>)?.let { cancelledResume ->
                                bundle.putString("asset_name", cancelledResume.first?.toString())
                                bundle.putString("asset_category", cancelledResume.second?.toString())
                            }
                        }

                        else -> {}
                    }
                }
            }

            else -> {}
        }
    }


    // Puts the download date under dateKey and the current time under timeKey; an empty key is skipped.
    private fun putParamValue(bundle: Bundle, info: DeviceInfo, dateKey: String = "", timeKey: String = "") {
        // With both keys left at their empty defaults nothing is written; the callers shown pass
        // only timeKey.
        if (dateKey.isNotEmpty()) bundle.putString(dateKey, info.date)
        if (timeKey.isNotEmpty()) bundle.putLong(timeKey, System.currentTimeMillis())
    }

    /**
     * When called from buildPayload, both bundles are the same object. Status errors get a
     * combined label and resource errors get the PATH value as label, which must be a String.
     */
    private fun addPlaybackParams(bundle: Bundle, payload: PayloadEvent, bundle2: Bundle) {
        when (payload.type) {

            PayloadEvent.EventType.CLIENT_ERROR,
            PayloadEvent.EventType.SYSTEM_ERROR,
            PayloadEvent.EventType.SERVER_ERROR -> {
                addErrorParams(payload, bundle2)
            }

            PayloadEvent.EventType.RESOURCE_ERROR -> {
                (payload.detail as? MutableMap<*, *>)?.get(ServiceErrorEvent.ErrorParam.PATH.toString())
                    ?.let {
                        bundle.putString("event_label", it as String)
                    }
            }

            else -> {}
        }
    }

    /**
     * Bookmarks and clicks use the item title. Ratings start with the text rating and replace it
     * with the rating number when the detail has one, so rating 4 gives event_label 4 as a Long.
     * Offers store ACTION under event.
     */
    private fun addRatingParams(bundle: Bundle, payload: PayloadEvent) {
        when (payload.type) {

            PayloadEvent.EventType.ITEM_BOOKMARKED -> {
                payload.context?.item?.let {
                    it.title?.let { value -> bundle.putString("event_label", value) }
                }
            }

            PayloadEvent.EventType.ITEM_CLICKED -> {
                payload.context?.item?.let {
                    it.title?.let { value -> bundle.putString("event_label", value) }
                }
            }

            PayloadEvent.EventType.ITEM_RATED -> {
                // Placeholder label, replaced by the Long below when a RATING entry exists; the
                // rating must be an Int.
                bundle.putString("event_label", "rating")
                (payload.detail as? MutableMap<*, *>)?.get(ItemEvent.ItemKey.RATING.toString())
                    ?.let {
                        bundle.putLong(
                            "event_label",
                            (it as Int).toLong()
                        )
                    }
            }

            PayloadEvent.EventType.ITEM_OFFERED -> {
                (payload.detail as? MutableMap<*, *>)?.get(ItemEvent.ItemKey.ACTION.toString())
                    ?.let {
                        bundle.putString(
                            "event",
                            it as String
                        )
                    }
            }

            else -> {}
        }
    }

    private fun addSearchParams(bundle: Bundle, payload: PayloadEvent) {
        when (payload.type) {

            PayloadEvent.EventType.FILTER_CHANNELS,
            PayloadEvent.EventType.FILTER_CHANNEL_TYPE,
            PayloadEvent.EventType.FILTER_SPORTS,
            PayloadEvent.EventType.FILTER_COMPETITIONS -> {
                // Filter events use the payload's secondary filter label when it is set.
                payload.secondaryFilterLabel?.let {
                    bundle.putString("event_label", it)
                }
            }

            // Searches send the term both as label and as keyword and send the result count as
            // text, so term goal with 12 results gives search_keyword goal and number_of_results
            // "12". The term must be a String and the count an Int.
            PayloadEvent.EventType.SEARCHED -> {
                (payload.detail as? MutableMap<*, *>)?.get(BrowseEvent.BrowseParam.TERM.toString())
                    .let {
                        it?.let { term ->
                            bundle.putString("event_label", term as String)
                            bundle.putString("search_keyword", term)
                        }
                    }

                (payload.detail as? MutableMap<*, *>)?.get(BrowseEvent.BrowseParam.RESULTS.toString())
                    .let {
                        it?.let { quantity ->
                            bundle.putString("number_of_results", (quantity as Int).toString())
                        }

                    }
            }

            // Selecting a search result records only the keyword, leaving event_label to other
            // steps.
            PayloadEvent.EventType.SEARCHED_ITEM_SELECT -> {
                (payload.detail as? MutableMap<*, *>)?.get(BrowseEvent.BrowseParam.TERM.toString())
                    .let {
                        it?.let { term ->
                            bundle.putString("search_keyword", term as String)
                        }
                    }
            }

            else -> {}
        }
    }

    /**
     * Playback labels come from the nested VIDEO map in the detail. Several branches store a text
     * placeholder first and replace it with a Long from that map when present, so event_label may
     * end up as either a String or a Long. The nested value must be a Map.
     */
    private fun addVideoParams(bundle: Bundle, payload: PayloadEvent) {
        when (payload.type) {
            PayloadEvent.EventType.VIDEO_REQUESTED -> {
                (payload.detail as? MutableMap<*, *>)?.get(PlaybackEvent.PlaybackKey.VIDEO.toString())?.let { video ->
                    (video as Map<*, *>).get(PlaybackEvent.PlaybackKey.PATH.toString())
                        ?.let {
                            bundle.putString(
                                "event_label",
                                it as String
                            )
                        }
                }
            }

            PayloadEvent.EventType.VIDEO_PLAYING -> {
                // A WAIT_TIME of 1500 replaces wait_time with 1500 as a Long; the entry must be an
                // Int.
                bundle.putString("event_label", "wait_time")
                (payload.detail as? MutableMap<*, *>)?.get(PlaybackEvent.PlaybackKey.VIDEO.toString())?.let { video ->
                    (video as Map<*, *>).get(PlaybackEvent.PlaybackKey.WAIT_TIME.toString())
                        ?.let {
                            bundle.putLong(
                                "event_label",
                                (it as Int).toLong()
                            )
                        }
                }
            }

            PayloadEvent.EventType.VIDEO_BUFFERING,
            PayloadEvent.EventType.VIDEO_COMPLETED,
            PayloadEvent.EventType.VIDEO_PAUSED,
            PayloadEvent.EventType.VIDEO_RESUMED,
            PayloadEvent.EventType.VIDEO_SEEKED -> {
                // A SECONDS entry of 90 replaces the time placeholder with 90 as a Long; the entry
                // must be an Int.
                bundle.putString("event_label", "time")
                (payload.detail as? MutableMap<*, *>)?.get(PlaybackEvent.PlaybackKey.VIDEO.toString())?.let { video ->
                    (video as Map<*, *>).get(PlaybackEvent.PlaybackKey.SECONDS.toString())
                        ?.let {
                            bundle.putLong(
                                "event_label",
                                (it as Int).toLong()
                            )
                        }
                }
            }

            PayloadEvent.EventType.VIDEO_PROGRESSED -> {
                // A PERCENT entry of 50 replaces the progress placeholder with 50 as a Long; the
                // entry must be an Int.
                bundle.putString("event_label", "progress")
                (payload.detail as? MutableMap<*, *>)?.get(PlaybackEvent.PlaybackKey.VIDEO.toString())?.let { video ->
                    (video as Map<*, *>).get(PlaybackEvent.PlaybackKey.PERCENT.toString())
                        ?.let {
                            bundle.putLong(
                                "event_label",
                                (it as Int).toLong()
                            )
                        }
                }
            }

            // The error message is read from the nested ERROR map and must be a String.
            PayloadEvent.EventType.VIDEO_ERROR -> {
                (payload.detail as? MutableMap<*, *>)?.get(PlaybackEvent.PlaybackKey.ERROR.toString())?.let { error ->
                    (error as Map<*, *>).get(ServiceErrorEvent.ErrorParam.MESSAGE.toString())
                        ?.let {
                            bundle.putString(
                                "event_label",
                                it as String
                            )
                        }
                }
            }

            PayloadEvent.EventType.VIDEO_PROGRESS_0 -> {
                payload.context?.video?.videoStartTime?.let {
                    // An empty start time is sent as 0; any other text must parse as a Long, so
                    // "120" gives 120.
                    bundle.putLong("video_start_time", it.ifEmpty { "0" }.toLong())
                }
                bundle.putString("event_label", playerLabel)
            }

            PayloadEvent.EventType.VIDEO_PROGRESS_25,
            PayloadEvent.EventType.VIDEO_PROGRESS_50,
            PayloadEvent.EventType.VIDEO_PROGRESS_75,
            PayloadEvent.EventType.VIDEO_CLOSE,
            PayloadEvent.EventType.VIDEO_CONSUMPTION -> {
                // These checkpoints carry only the player label; their other data comes from
                // addEventParams.
                bundle.putString("event_label", playerLabel)
            }

            else -> {}
        }
    }

    /**
     * Joins the parts that are present with the default comma-and-space separator. Status 500,
     * message Timeout and fatal true give "Code: 500, description: Timeout, Fatal". The label is
     * written even when no part is present, in which case it is empty. Status and message must be
     * Strings, and fatal must be a Boolean.
     */
    private fun addErrorParams(payload: PayloadEvent, bundle: Bundle) {
        val labelParts: MutableList<String> = mutableListOf()

        (payload.detail as? MutableMap<*, *>)?.get(ServiceErrorEvent.ErrorParam.STATUS.toString())
            ?.let {
                labelParts += "Code: ${it as String}"
            }

        (payload.detail as? MutableMap<*, *>)?.get(ServiceErrorEvent.ErrorParam.MESSAGE.toString())
            ?.let {
                labelParts += "description: ${it as String}"
            }

        (payload.detail as? MutableMap<*, *>)?.get(ServiceErrorEvent.ErrorParam.IS_FATAL.toString())
            ?.let {
                labelParts += if (it as Boolean) "Fatal" else "Not fatal"
            }

        bundle.putString("event_label", labelParts.joinToString())
    }

    /**
     * A null plan yields an empty bundle, and a missing price is sent as 0.0.
     */
    private fun buildItemBundle(plan: PayloadPlan?): Bundle {
        val eventItem = Bundle()
        plan?.let {
            eventItem.putString(FirebaseAnalytics.Param.ITEM_ID, it.id)
            eventItem.putString(FirebaseAnalytics.Param.ITEM_NAME, it.title)
            eventItem.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, it.type)
            eventItem.putDouble(FirebaseAnalytics.Param.PRICE, it.price?.toDouble() ?: 0.0)
        }
        return eventItem
    }

    /**
     * Reads the AUTO plan, which must be a PayloadPlan or absent. It returns a copy of the plan's
     * item bundle with quantity 1, together with the plan itself.
     */
    private fun createPurchasePair(payload: Any?): Pair<Bundle, PayloadPlan?> {
        val plan = (payload as? MutableMap<*, *>)
            ?.get(UserEvent.UserEventKey.AUTO.toString()) as PayloadPlan?

        val eventItem = buildItemBundle(plan)

        // Copies eventItem so the quantity is not added to the original item bundle.
        val itemParams = Bundle(eventItem).apply {
            putLong(FirebaseAnalytics.Param.QUANTITY, 1)
        }
        return Pair(itemParams, plan)
    }

    /**
     * Package selection and initiation log view_item, add_to_cart and begin_checkout, in that
     * order, for one plan. Dismissal logs remove_from_cart, and the item list event sends every
     * plan. Nothing is logged for a selection or dismissal when no plan is found.
     */
    private fun sendEcommerceEvent(payload: PayloadEvent) {
        when (payload.type) {
            PayloadEvent.EventType.SUBSCRIPTION_VIEW_ITEM_LIST -> {
                val categoryCode = "L001"
                val categoryName = "IAP Products"

                val eventItems = buildSubscriptionItems(payload.detail)
                val eventParams = Bundle().apply {
                    // The list id joins the fixed code with the printed contents of the item
                    // bundles.
                    putString(FirebaseAnalytics.Param.ITEM_LIST_ID, categoryCode + eventItems.toTypedArray().contentToString())
                    putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, categoryName)
                    putParcelableArray(FirebaseAnalytics.Param.ITEMS, eventItems.toTypedArray())
                }

                logFirebaseEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, eventParams)
            }

            PayloadEvent.EventType.SUBSCRIPTION_PACKAGE_SELECTED,
            PayloadEvent.EventType.SUBSCRIPTION_INITIATE -> {
                val (itemParams, plan) = createPurchasePair(payload.detail)

                plan?.let {
                    val eventParamsView = Bundle().apply {
                        putString(FirebaseAnalytics.Param.CURRENCY, it.currency)
                        putDouble(FirebaseAnalytics.Param.VALUE, it.price?.toDouble() ?: 0.0)
                        // view_item carries the item without a quantity, while the cart and
                        // checkout events use itemParams, which adds quantity 1.
                        putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(buildItemBundle(it)))
                    }
                    logFirebaseEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParamsView)

                    val eventParamsCart = Bundle().apply {
                        putString(FirebaseAnalytics.Param.CURRENCY, it.currency)
                        putDouble(FirebaseAnalytics.Param.VALUE, it.price?.toDouble() ?: 0.0)
                        putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(itemParams))
                    }
                    logFirebaseEvent(FirebaseAnalytics.Event.ADD_TO_CART, eventParamsCart)

                    val eventParamsCheckout = Bundle().apply {
                        putString(FirebaseAnalytics.Param.CURRENCY, it.currency)
                        putDouble(FirebaseAnalytics.Param.VALUE, it.price?.toDouble() ?: 0.0)
                        putString(FirebaseAnalytics.Param.COUPON, it.promo)
                        putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(itemParams))
                    }
                    logFirebaseEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, eventParamsCheckout)
                }
            }

            PayloadEvent.EventType.SUBSCRIPTION_DISMISS -> {
                val (itemParams, plan) = createPurchasePair(payload.detail)

                plan?.let {
                    val eventParams = Bundle().apply {
                        putString(FirebaseAnalytics.Param.CURRENCY, it.currency)
                        putDouble(FirebaseAnalytics.Param.VALUE, it.price?.toDouble() ?: 0.0)
                        putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(itemParams))
                    }

                    logFirebaseEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, eventParams)
                }

            }

            else -> {}
        }
    }

    /**
     * Reads the list under the SUBSCRIPTION_VIEW_ITEM_LIST key, and each element must be a
     * PayloadPlan. Indices start at 1, so two plans get INDEX 1 and 2. A missing map or key gives
     * an empty list.
     */
    private fun buildSubscriptionItems(payload: Any?): List<Bundle> {
        return (payload as? MutableMap<*, *>)
            ?.get("SUBSCRIPTION_VIEW_ITEM_LIST")
            ?.let { it as List<*> }
            ?.mapIndexed { index, item ->
                val eventItem = buildItemBundle(item as PayloadPlan)

                Bundle(eventItem).apply {
                    putInt(FirebaseAnalytics.Param.INDEX, index + 1)
                }
            } ?: emptyList()
    }

    /**
     * Copies each non-null plan field, and the title goes to both event_label and user_planTitle.
     * This runs inside buildPayload before addEventParams, which may overwrite user_planId and
     * user_planTitle with the user's plans.
     */
    private fun addPlanParams(bundle: Bundle, plan: PayloadPlan) {
        plan.let {
            it.title?.let { value -> bundle.putString("event_label", value) }
            it.id?.let { value -> bundle.putString("user_planId", value) }
            it.title?.let { value -> bundle.putString("user_planTitle", value) }
            it.price?.let { value -> bundle.putDouble("plan_price", value.toDouble()) }

            it.method?.let { value -> bundle.putString("plan_method", value) }
            it.promo?.let { value -> bundle.putString("plan_promo", value) }
            it.frequency?.let { value -> bundle.putString("plan_frequency", value) }
            it.length?.let { value -> bundle.putString("plan_length", value) }

            it.type?.let { value -> bundle.putString("plan_category", value) }
            it.currency?.let { value -> bundle.putString("plan_currency", value) }
            it.transactionId?.let { value -> bundle.putString("plan_transaction_id", value) }
            it.affiliation?.let { value -> bundle.putString("plan_affiliation", value) }

        }
    }

    // Entry ids with one of the hero prefixes belong to the hero page banner.
    private fun String?.isTrackedItem() = this?.startsWith(heroPrefix) == true || this?.startsWith(heroPrefixLong) == true
}
