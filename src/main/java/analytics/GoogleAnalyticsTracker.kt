/*
 * Turns the app's analytics events into Google Analytics hits. Each track method filters its event
 * by action name, builds a HitBuilders event (or an exception hit for unknown errors) and sends it
 * through one shared Tracker. Most hits go through populateEvent, which works in three steps: it
 * sets the event's category, lets a per-category helper fill label, value and some custom
 * dimensions from the payload type and detail map, then adds dimensions and metrics from the
 * payload context. Callers then set or override the action, label or category, so the last setter
 * on the builder decides what is sent. init must run before any method that sends. Actions not
 * listed in a method's when are logged and dropped.
 */
package analytics

import android.content.Context
import analytics.events2.AppEvent
import analytics.events2.AppEvent.AppEventType
import analytics.events2.BaseEvent
import analytics.events2.BrowseEvent
import analytics.events2.BrowseEvent.BrowseEventType
import analytics.events2.BrowseEvent.BrowseParam
import analytics.events2.DownloadEvent
import analytics.events2.DownloadEvent.DownloadEventType
import analytics.events2.HighlightVideoEvent
import analytics.events2.ItemEvent
import analytics.events2.ItemEvent.ItemAction
import analytics.events2.ItemEvent.ItemKey
import analytics.events2.PlaybackEvent
import analytics.events2.PlaybackEvent.PlaybackAction
import analytics.events2.PlaybackEvent.PlaybackKey
import analytics.events2.ServiceErrorEvent
import analytics.events2.ServiceErrorEvent.ErrorParam
import analytics.events2.ServiceErrorEvent.ServiceErrorType
import analytics.events2.SubscriptionEvent
import analytics.events2.SubscriptionEvent.SubscriptionAction
import analytics.events2.UserEvent
import analytics.events2.UserEvent.UserEventBuilder
import analytics.events2.UserEvent.UserEventKey
import app.payload.DeviceInfo
import app.payload.PayloadEvent
import app.payload.PayloadEvent.EventType
import app.payload.PayloadPlan
import app.util2.emptyText
import axis.log.LogManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

/**
 * Singleton, so every caller shares the tracker and GoogleAnalytics instance that init stores
 * here. Each override below is the entry point for one event family.
 */
object GoogleAnalyticsTracker : AppEventTracker {

    private val TAG = GoogleAnalyticsTracker::class.java.simpleName

    private const val APP_LABEL = "DIVA"
    /**
     * An entry code starting with either prefix makes an ITEM_CLICKED hit a hero-banner click; see
     * isHeroOrBeinPrefix.
     */
    private const val HERO_PREFIX = "H"
    private const val BEIN_PREFIX = "BEINH"
    /**
     * These category constants are applied after populateEvent, so they replace the category it
     * copied from the event.
     */
    private const val HERO_BANNER_CATEGORY = "Hero Page Banner"
    private const val VERTICAL_MENU_CATEGORY = "Vertical Menu"
    private const val HORIZONTAL_MENU_CATEGORY = "Horizontal Menu"
    private const val LANGUAGE_SWITCH_CATEGORY = "Language Switch"
    private const val SCROLL_CATEGORY = "Scroll"

    /**
     * Both fields are assigned only in init. Any call that reaches sendEvent, sendException or a
     * tracker setter before init throws UninitializedPropertyAccessException.
     */
    private lateinit var tracker: Tracker
    private lateinit var googleAnalytics: GoogleAnalytics

    override fun init(context: Context, trackingId: String) {
        // getInstance returns the process-wide GoogleAnalytics object, and newTracker binds a
        // tracker to trackingId. Calling init again replaces the tracker used by every later hit.
        googleAnalytics = GoogleAnalytics.getInstance(context)
        tracker = googleAnalytics.newTracker(trackingId)
        tracker.apply {
            // Enables advertising-ID collection on hits sent through this tracker.
            enableAdvertisingIdCollection(true)
        }
    }

    override fun trackAppEvent(event: AppEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackAppEvent() start called with: event = [${event.action}]")
        // Only the two listed actions produce a hit. These events get the category and payload
        // dimensions from populateEvent, plus a label only if their category has a helper branch.
        when (event.action) {
            AppEventType.APP_STARTED.getName(),
            AppEventType.APP_LANDED_HOME_PAGE.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                // populateEvent never sets an action, so the action set on the next line is the
                // only one on the hit.
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                sendEvent(eventBuilder)
            }
        }

        LogManager.getDefaultLogger().debug(TAG, "trackAppEvent() end called with: event = [${event.action}]")
    }

    override fun trackUserEvent(event: UserEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackUserEvent() called with: event = [${event.action}]")
        // Every action in this group is sent the same way: populateEvent supplies category, label
        // and dimensions, and the action name becomes the GA action.
        when (event.action) {
            UserEventBuilder.USER_PROFILE_SELECTED.getName(),
            UserEventBuilder.USER_PROFILE_CREATED.getName(),
            UserEventBuilder.USER_SIGNED_OUT.getName(),
            UserEventBuilder.USER_REGISTERED.getName(),
            UserEventBuilder.USER_SIGN_IN_INITIATE.getName(),
            UserEventBuilder.USER_SIGN_IN_SUCCESSFUL.getName(),
            UserEventBuilder.USER_SIGN_IN_FAILED.getName(),
            UserEventBuilder.USER_CREATE_ACCOUNT_INITIATE.getName(),
            UserEventBuilder.USER_CREATE_ACCOUNT_SUCCESSFUL.getName(),
            UserEventBuilder.USER_CREATE_ACCOUNT_FAILED.getName(),
            UserEventBuilder.USER_IDENTIFIED.getName(),
            UserEventBuilder.USER_PIN_PAIR_CLICK_CONFIRM.getName(),
            UserEventBuilder.USER_PIN_PAIR_SUCCESS.getName(),
            UserEventBuilder.USER_PIN_PAIR_EXPIRED.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                sendEvent(eventBuilder)
            }
            // Same as the group above, plus a label read from the detail map's VALUE entry. If
            // detail is not a map or lacks that key, any label from populateEvent stays.
            UserEventBuilder.USER_PIN_PAIR_ERROR.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                ((event.payload?.detail as? MutableMap<*, *>)?.get(UserEventKey.VALUE.toString()) as String?)?.let {
                    eventBuilder.setLabel(it)
                }
                sendEvent(eventBuilder)
            }
        }
    }

    override fun trackSubscriptionEvent(event: SubscriptionEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackSubscriptionEvent() called with: event = [${event.action}]")
        // Action names are matched as strings. If the event's category is SUBSCRIPTION_EVENT,
        // populateEvent routes it to applyUserLabel, which supplies the label, value and plan
        // dimensions.
        when (event.action) {
            SubscriptionAction.SUBSCRIPTION_CATEGORY_SELECTED.getName(),
            SubscriptionAction.SUBSCRIPTION_PERIOD_SELECTED.getName(),
            SubscriptionAction.SUBSCRIPTION_PACKAGE_SELECTED.getName(),
            SubscriptionAction.SUBSCRIPTION_SHOW_MORE.getName(),
            SubscriptionAction.SUBSCRIPTION_INITIATE.getName(),
            SubscriptionAction.SUBSCRIPTION_DISMISS.getName(),
            SubscriptionAction.SUBSCRIPTION_SUCCESSFUL.getName(),
            SubscriptionAction.SUBSCRIPTION_FAILED.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                sendEvent(eventBuilder)
            }
        }
    }

    override fun trackPlaybackEvent(event: PlaybackEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackPlaybackEvent() called with: event = [${event.action}]")
        // Every listed action becomes an event hit. The label and value come from
        // applyPlaybackLabel, which switches on the payload type rather than on this action
        // string.
        when (event.action) {
            PlaybackAction.VIDEO_REQUESTED.getName(),
            PlaybackAction.VIDEO_PLAYING.getName(),
            PlaybackAction.VIDEO_PROGRESSED.getName(),
            PlaybackAction.VIDEO_PROGRESS_0.getName(),
            PlaybackAction.VIDEO_PROGRESS_25.getName(),
            PlaybackAction.VIDEO_PROGRESS_50.getName(),
            PlaybackAction.VIDEO_PROGRESS_75.getName(),
            PlaybackAction.VIDEO_BUFFERING.getName(),
            PlaybackAction.VIDEO_CONSUMPTION.getName(),
            PlaybackAction.VIDEO_COMPLETED.getName(),
            PlaybackAction.VIDEO_END.getName(),
            PlaybackAction.VIDEO_CLOSE.getName(),
            PlaybackAction.VIDEO_PAUSED.getName(),
            PlaybackAction.VIDEO_RESUMED.getName(),
            PlaybackAction.VIDEO_SEEKED.getName(),
            PlaybackAction.VIDEO_RESTARTED.getName(),
            PlaybackAction.VIDEO_ERROR.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                sendEvent(eventBuilder)
            }
        }

    }

    override fun trackErrorEvent(event: ServiceErrorEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackErrorEvent() called with: event = [${event.action}]")
        when (event.action) {
            // Unknown errors are sent as an exception hit instead of an event. They skip
            // populateEvent, so they carry no category, label or custom dimensions.
            ServiceErrorType.UNKNOWN_ERROR.getName() -> {
                val exceptionBuilder = HitBuilders.ExceptionBuilder()
                (event.payload?.detail as MutableMap<String, String>)[ErrorParam.MESSAGE.toString()]?.let {
                    exceptionBuilder.setDescription(it)
                }
                (event.payload?.detail as MutableMap<String, Boolean>)[ErrorParam.IS_FATAL.toString()]?.let {
                    exceptionBuilder.setFatal(it)
                }
                sendException(exceptionBuilder)

            }
            // These error types go through populateEvent. There, both the RUNTIME_ERROR_EVENT and
            // SERVICE_ERROR_EVENT categories reach applyErrorLabel for the label.
            ServiceErrorType.CLIENT_ERROR.getName(),
            ServiceErrorType.SYSTEM_ERROR.getName(),
            ServiceErrorType.SERVER_ERROR.getName(),
            ServiceErrorType.RESOURCE_ERROR.getName() -> {
                val eventBuilder = HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                sendEvent(eventBuilder)
            }
            else -> {
                Unit
            }
        }
    }

    override fun trackDownloadEvent(event: DownloadEvent) {
        // Unlike the other track methods, this log line prints the payload detail rather than the
        // action.
        LogManager.getDefaultLogger().debug(TAG, "trackDownloadEvent:: called with: event = [${event.payload?.detail}]")
        when (event.action) {
            // When the event category is DOWNLOAD_EVENT, the label and download dimensions come
            // from applyVideoLabel.
            DownloadEventType.DOWNLOAD_INITIATING.getName(),
            DownloadEventType.DOWNLOAD_PAUSED.getName(),
            DownloadEventType.DOWNLOAD_RETRY.getName(),
            DownloadEventType.DOWNLOAD_DELETE.getName(),
            DownloadEventType.DOWNLOAD_CANCEL_ALL.getName(),
            DownloadEventType.DOWNLOAD_ERROR.getName(),
            DownloadEventType.DOWNLOAD_DOWNLOADED.getName(),
            DownloadEventType.DOWNLOAD_OPEN_SETTINGS.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                sendEvent(eventBuilder)
            }
        }
    }

    /**
     * Only logs; it sends no hit and never reads the event.
     */
    override fun trackHighlightVideoEvent(event: HighlightVideoEvent?) {
        LogManager.getDefaultLogger().debug(TAG, "trackHighlightVideoEvent")
    }

    /**
     * Only logs the action; custom events produce no hit.
     */
    override fun trackCustomEvent(event: BaseEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackCustomEvent() called with: event = [${event.action}]")
    }

    override fun trackBrowseEvent(event: BrowseEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackBrowseEvent() called with: event = [${event.action}]")
        when (event.action) {
            BrowseEventType.PAGE_VIEWED_DYNAMIC.getName(),
            BrowseEventType.PAGE_VIEWED_STATIC.getName() -> {
                // Screen name, app name and app version are set on the shared tracker, not on the
                // builder. They apply to every later hit from any method until another page view
                // changes them.
                event.payload?.context?.page?.title?.let {
                    tracker.setScreenName(it)
                }
                event.payload?.context?.session?.app?.let {
                    it.name?.let { tracker.setAppName(it) }
                    it.version?.let { tracker.setAppVersion(it) }
                }
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                // The page title is set after populateEvent, so it replaces any label
                // applySearchLabel produced.
                event.payload?.context?.page?.title?.let {
                    eventBuilder.setLabel(it)
                }
                sendEvent(eventBuilder)
            }

            // Search and filter actions rely on applySearchLabel for the term, the result count or
            // the filter label.
            BrowseEventType.SEARCHED.getName(),
            BrowseEventType.FILTER_SHOW_ALL.getName(),
            BrowseEventType.FILTER_CHANNEL_TYPE.getName(),
            BrowseEventType.FILTER_CHANNELS.getName(),
            BrowseEventType.FILTER_SPORTS.getName(),
            BrowseEventType.FILTER_COMPETITIONS.getName(),
            BrowseEventType.SEARCHED_ITEM_SELECT.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                sendEvent(eventBuilder)
            }

            // Scroll-depth hits take their action and label from the detail map's ACTION and VALUE
            // strings, not from the action name. If detail has no ACTION string, the hit is sent
            // without an action.
            BrowseEventType.PAGE_SCROLLED_PERCENTAGE_25.getName(),
            BrowseEventType.PAGE_SCROLLED_PERCENTAGE_50.getName(),
            BrowseEventType.PAGE_SCROLLED_PERCENTAGE_75.getName(),
            BrowseEventType.PAGE_SCROLLED_PERCENTAGE_100.getName() -> {

                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                ((event.payload?.detail as? MutableMap<*, *>)?.get(UserEventKey.ACTION.toString()) as String?)?.let {
                    eventBuilder.setAction(it)
                }
                ((event.payload?.detail as? MutableMap<*, *>)?.get(UserEventKey.VALUE.toString()) as String?)?.let {
                    eventBuilder.setLabel(it)
                }

                // Set last, so it replaces the category populateEvent copied from the event.
                eventBuilder.setCategory(SCROLL_CATEGORY)
                sendEvent(eventBuilder)
            }
        }
    }

    override fun trackItemEvent(event: ItemEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackItemEvent() called with: event = [${event.action}]")
        when (event.action) {
            // Rated, offered and bookmarked items share trackBookmarkItem. It swaps the action
            // only when detail holds IS_BOOKMARKED.
            ItemAction.ITEM_RATED.getName(),
            ItemAction.ITEM_OFFERED.getName(),
            ItemAction.ITEM_BOOKMARKED.getName() -> {
                trackBookmarkItem(event)
            }
            ItemAction.ITEM_WATCH_CLICK.getName() -> {
                val eventBuilder: HitBuilders.EventBuilder =
                    HitBuilders.EventBuilder()
                eventBuilder.populateEvent(event)
                eventBuilder.setAction(event.action)
                // The item title is set after populateEvent, so it replaces any label
                // applyItemLabel set.
                event.payload?.context?.item?.title?.let {
                    eventBuilder.setLabel(it)
                }
                sendEvent(eventBuilder)
            }
            ItemAction.ITEM_MENU_LANGUAGE_CLICKED.getName() -> {
                // Both the event category and the payload type must match, otherwise nothing is
                // sent. The horizontal and vertical menu branches repeat this guard with their own
                // payload type and category.
                if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT
                    && event.payload?.type == EventType.MENU_LANGUAGE_ITEM_CLICKED
                ) {
                    val eventBuilder: HitBuilders.EventBuilder =
                        HitBuilders.EventBuilder()
                    // LABEL is read through safe casts and is optional. ACTION is read by casting
                    // detail directly to a string map.
                    val tmpDetail = event.payload?.detail
                    eventBuilder.populateEvent(event)
                    ((tmpDetail as? MutableMap<*, *>)?.get(ItemKey.LABEL.toString()) as String?)?.let {
                        eventBuilder.setLabel(it)
                    }
                    (tmpDetail as MutableMap<String, String>)[ItemKey.ACTION.toString()]?.let {
                        eventBuilder.setAction(it)
                    }
                    // Replaces the category populateEvent set from the event.
                    eventBuilder.setCategory(LANGUAGE_SWITCH_CATEGORY)
                    sendEvent(eventBuilder)
                }
            }
            ItemAction.ITEM_HORIZONTAL_MENU_CLICKED.getName() -> {
                // Same flow as the language branch, keyed on HORIZONTAL_MENU_ITEM_CLICKED and
                // ending with HORIZONTAL_MENU_CATEGORY.
                if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT
                    && event.payload?.type == EventType.HORIZONTAL_MENU_ITEM_CLICKED
                ) {
                    val eventBuilder: HitBuilders.EventBuilder =
                        HitBuilders.EventBuilder()
                    val tmpDetail = event.payload?.detail
                    eventBuilder.populateEvent(event)
                    ((tmpDetail as? MutableMap<*, *>)?.get(ItemKey.LABEL.toString()) as String?)?.let {
                        eventBuilder.setLabel(it)
                    }
                    (tmpDetail as MutableMap<String, String>)[ItemKey.ACTION.toString()]?.let {
                        eventBuilder.setAction(it)
                    }

                    eventBuilder.setCategory(HORIZONTAL_MENU_CATEGORY)
                    sendEvent(eventBuilder)
                }
            }
            ItemAction.ITEM_VERTICAL_MENU_CLICKED.getName() -> {
                // Same flow again, keyed on VERTICAL_MENU_ITEM_CLICKED and ending with
                // VERTICAL_MENU_CATEGORY.
                if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT
                    && event.payload?.type == EventType.VERTICAL_MENU_ITEM_CLICKED
                ) {

                    val eventBuilder: HitBuilders.EventBuilder =
                        HitBuilders.EventBuilder()
                    val tmpDetail = event.payload?.detail
                    eventBuilder.populateEvent(event)
                    ((tmpDetail as? MutableMap<*, *>)?.get(ItemKey.LABEL.toString()) as String?)?.let {
                        eventBuilder.setLabel(it)
                    }
                    (tmpDetail as MutableMap<String, String>)[ItemKey.ACTION.toString()]?.let {
                        eventBuilder.setAction(it)
                    }
                    eventBuilder.setCategory(VERTICAL_MENU_CATEGORY)
                    sendEvent(eventBuilder)
                }
            }
            ItemAction.ITEM_CLICKED.getName() -> {
                // The entry code is read only for ITEM_EVENT. Any other category yields null,
                // which isHeroOrBeinPrefix treats as not hero.
                val heroPrefix: String? =
                    if (event.eventCategory == BaseEvent.EventCategory.ITEM_EVENT) {
                        event.payload?.context?.entry?.code
                    } else {
                        null
                    }
                // Hero path: a fixed CLICK action, the item title as label and the hero banner
                // category, each set after populateEvent so they override it. Example: entry code
                // "H3" or "BEINH1" takes this path, while "X1" or null takes the else branch.
                if (heroPrefix.isHeroOrBeinPrefix()) {
                    val eventBuilder: HitBuilders.EventBuilder =
                        HitBuilders.EventBuilder()
                    eventBuilder.populateEvent(event)
                    eventBuilder.setAction(ItemKey.CLICK.toString())
                    event.payload?.context?.item?.title?.let {
                        eventBuilder.setLabel(it)
                    }
                    eventBuilder.setCategory(HERO_BANNER_CATEGORY)
                    sendEvent(eventBuilder)
                } else {
                    val eventBuilder: HitBuilders.EventBuilder =
                        HitBuilders.EventBuilder()
                    // Setting the action before populateEvent has the same effect as after,
                    // because populateEvent never sets one.
                    eventBuilder.setAction(event.action)
                    eventBuilder.populateEvent(event)
                    sendEvent(eventBuilder)
                }

            }
        }
    }

    /**
     * When detail holds IS_BOOKMARKED, the action becomes one of two fixed bookmark strings: true
     * gives the added string, false the removed one. When the key is absent, the event's own
     * action is kept, for example an ITEM_RATED event without it is sent under its own action
     * name.
     */
    private fun trackBookmarkItem(event: ItemEvent) {
        val tmpAction = event.action
        val tmpDetail = event.payload?.detail
        val tmpAction2 = (tmpDetail as MutableMap<String, Boolean>)[ItemKey.IS_BOOKMARKED.toString()]?.let {
            if (it) "bein_item_bookmark_added" else "bein_item_bookmark_removed"
        } ?: tmpAction

        val eventBuilder: HitBuilders.EventBuilder =
            HitBuilders.EventBuilder()
        eventBuilder.populateEvent(event)
        eventBuilder.setAction(tmpAction2)
        sendEvent(eventBuilder)
    }

    /**
     * Runs for BROWSE_EVENT through populateEvent and switches on the payload type. Example:
     * SEARCHED with TERM "goal" and RESULTS 12 sets label "goal", dimension 56 to "goal" and
     * dimension 57 to "12". SEARCHED_ITEM_SELECT records only the term, in 56.
     */
    private fun HitBuilders.EventBuilder.applySearchLabel(payloadEvent: PayloadEvent) {
        when (payloadEvent.type) {
            EventType.SEARCHED -> {
                (payloadEvent.detail as MutableMap<String, String>)[BrowseParam.TERM.toString()]?.let {
                    setLabel(it)
                    setCustomDimension(56, it)
                }
                (payloadEvent.detail as MutableMap<String, Int>)[BrowseParam.RESULTS.toString()]?.let {
                    setCustomDimension(57, it.toString())
                }
            }
            EventType.SEARCHED_ITEM_SELECT -> {
                (payloadEvent.detail as MutableMap<String, String>)[BrowseParam.TERM.toString()]?.let {
                    setCustomDimension(56, it)
                }
            }
            EventType.FILTER_CHANNELS,
            EventType.FILTER_CHANNEL_TYPE,
            EventType.FILTER_SPORTS,
            EventType.FILTER_COMPETITIONS -> {
                // Filter hits use the payload's secondaryFilterLabel as their label when it is
                // present.
                payloadEvent.secondaryFilterLabel?.let { setLabel(it) }
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * Runs for ITEM_EVENT. Bookmarked and clicked items get the item title. Rated items get label
     * "rating" with the RATING integer as value, so 4 gives value 4. Offered items take their
     * label from the detail's ACTION string.
     */
    private fun HitBuilders.EventBuilder.applyItemLabel(payloadEvent: PayloadEvent) {
        when (payloadEvent.type) {
            EventType.ITEM_BOOKMARKED, EventType.ITEM_CLICKED -> {
                payloadEvent.context?.item?.title?.let { setLabel(it) }
            }
            EventType.ITEM_RATED -> {
                setLabel("rating")
                (payloadEvent.detail as MutableMap<String, Int>)[ItemKey.RATING.toString()]?.let {
                    setValue(it.toLong())
                }
            }
            EventType.ITEM_OFFERED -> {
                (payloadEvent.detail as MutableMap<String, String>)[ItemKey.ACTION.toString()]?.let {
                    setLabel(it)
                }
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * Runs for DOWNLOAD_EVENT. Every listed download type starts with the item title as its label,
     * and a detail that is not a DeviceInfo adds nothing more.
     */
    private fun HitBuilders.EventBuilder.applyVideoLabel(payloadEvent: PayloadEvent) {
        when (payloadEvent.type) {
            EventType.DOWNLOAD_ERROR,
            EventType.DOWNLOAD_OPEN_SETTINGS,
            EventType.DOWNLOAD_INITIATING,
            EventType.DOWNLOAD_PAUSED,
            EventType.DOWNLOAD_RETRY,
            EventType.DOWNLOAD_DELETE,
            EventType.DOWNLOAD_CANCEL_ALL,
            EventType.DOWNLOAD_DOWNLOADED -> {
                payloadEvent.context?.item?.title?.let {
                    setLabel(it)
                }

                (payloadEvent.detail as? DeviceInfo)?.let {
                    // If detail is a DeviceInfo, its date and time fill dimensions 72 and 73 for
                    // every listed download type.
                    setCustomDimension(72, it.date)
                    setCustomDimension(73, it.time)
                    // A second switch on the same type picks which DeviceInfo field replaces the
                    // title label. Other download types keep the title.
                    when (payloadEvent.type) {
                        EventType.DOWNLOAD_ERROR -> setLabel(it.error)
                        // The any field is cast to String, so OPEN_SETTINGS expects a string
                        // there.
                        EventType.DOWNLOAD_OPEN_SETTINGS -> setLabel(it.any as String)
                        else -> Unit
                    }
                }
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * Client, system and server errors get a composed label from addErrorLabels. Resource errors
     * use the detail's PATH entry as their label.
     */
    private fun HitBuilders.EventBuilder.applyErrorLabel(payloadEvent: PayloadEvent) {
        when (payloadEvent.type) {
            EventType.CLIENT_ERROR,
            EventType.SYSTEM_ERROR,
            EventType.SERVER_ERROR -> {
                addErrorLabels(payloadEvent)
            }
            EventType.RESOURCE_ERROR -> {
                (payloadEvent.detail as MutableMap<String, String>)[ErrorParam.PATH.toString()]?.let {
                    setLabel(it)
                }
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * Playback detail is a nested map. The VIDEO entry holds whichever of PATH, WAIT_TIME, SECONDS
     * or PERCENT the type reads, and the ERROR entry holds MESSAGE. The label names what the
     * numeric value means; for example, VIDEO_PROGRESSED with PERCENT 50 sends label "progress"
     * and value 50.
     */
    private fun HitBuilders.EventBuilder.applyPlaybackLabel(payloadEvent: PayloadEvent) {
        when (payloadEvent.type) {
            EventType.VIDEO_REQUESTED -> {
                (payloadEvent.detail as MutableMap<String, MutableMap<String, Any>>)[PlaybackKey.VIDEO.toString()]?.let {
                    it[PlaybackKey.PATH.toString()]?.let { setLabel(it as String) }
                }
            }
            EventType.VIDEO_PLAYING -> {
                // Wait time arrives as an Int and is widened to Long, because the event value is a
                // long.
                setLabel("waitTime")
                (payloadEvent.detail as MutableMap<String, MutableMap<String, Int>>)[PlaybackKey.VIDEO.toString()]?.let {
                    it[PlaybackKey.WAIT_TIME.toString()]?.let { setValue(it.toLong()) }
                }
            }
            EventType.VIDEO_BUFFERING,
            EventType.VIDEO_COMPLETED,
            EventType.VIDEO_PAUSED,
            EventType.VIDEO_RESUMED,
            EventType.VIDEO_SEEKED -> {
                setLabel("time")
                (payloadEvent.detail as MutableMap<String, MutableMap<String, Int>>)[PlaybackKey.VIDEO.toString()]?.let {
                    it[PlaybackKey.SECONDS.toString()]?.let { setValue(it.toLong()) }
                }
            }
            EventType.VIDEO_PROGRESS_25,
            EventType.VIDEO_PROGRESS_50,
            EventType.VIDEO_PROGRESS_75,
            EventType.VIDEO_CLOSE,
            EventType.VIDEO_CONSUMPTION -> {
                // These types carry only the fixed APP_LABEL label and no value.
                setLabel(APP_LABEL)
            }
            EventType.VIDEO_PROGRESSED -> {
                setLabel("progress")
                (payloadEvent.detail as MutableMap<String, MutableMap<String, Int>>)[PlaybackKey.VIDEO.toString()]?.let {
                    it[PlaybackKey.PERCENT.toString()]?.let { setValue(it.toLong()) }
                }
            }
            EventType.VIDEO_ERROR -> {
                (payloadEvent.detail as MutableMap<String, MutableMap<String, String>>)[PlaybackKey.ERROR.toString()]?.let {
                    it[ErrorParam.MESSAGE.toString()]?.let { setLabel(it) }
                }
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * Runs for SUBSCRIPTION_EVENT. Selection and show-more types take their label from VALUE.
     * Lifecycle types read a PayloadPlan under AUTO and copy its fields into the label, the value
     * and numbered dimensions.
     */
    private fun HitBuilders.EventBuilder.applyUserLabel(payloadEvent: PayloadEvent) {
        when (payloadEvent.type) {
            EventType.SUBSCRIPTION_CATEGORY_SELECTED,
            EventType.SUBSCRIPTION_PERIOD_SELECTED,
            EventType.SUBSCRIPTION_SHOW_MORE,
            EventType.SUBSCRIPTION_PACKAGE_SELECTED-> {
                (payloadEvent.detail as MutableMap<String, String>)[UserEventKey.VALUE.toString()]?.let {
                    setLabel(it)
                }
            }
            EventType.SUBSCRIPTION_DISMISS,
            EventType.SUBSCRIPTION_FAILED,
            EventType.SUBSCRIPTION_INITIATE,
            EventType.SUBSCRIPTION_SUCCESSFUL -> {
                (payloadEvent.detail as MutableMap<String, PayloadPlan>)[UserEventKey.AUTO.toString()]?.let {
                    it.title?.let { setLabel(it) }
                    // addPayloadDimensions runs after this helper. When the context user has a
                    // plans list, it rewrites dimensions 7 and 8, and the later setCustomDimension
                    // for an index wins.
                    it.id?.let { setCustomDimension(7, it) }
                    it.title?.let { setCustomDimension(8, it) }
                    // the price is a decimal string; the event value takes its whole part
                    it.price?.let { setValue(it.toDouble().toLong()) }
                    it.price?.let { setCustomDimension(10, it) }
                    it.method?.let { setCustomDimension(11, it) }
                    it.promo?.let { setCustomDimension(12, it) }
                    it.frequency?.let { setCustomDimension(13, it) }
                    it.length?.let { setCustomDimension(14, it) }
                    it.type?.let { setCustomDimension(64, it) }
                    it.currency?.let { setCustomDimension(69, it) }
                    it.transactionId?.let { setCustomDimension(70, it) }
                    it.affiliation?.let { setCustomDimension(71, it) }
                }
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * This is the first step for nearly every hit: category from the event, then the per-category
     * label helper, then the payload context dimensions. A null payload leaves only the category.
     * Callers set the action, and sometimes a label or category, afterwards, and those later
     * values win.
     */
    private fun HitBuilders.EventBuilder.populateEvent(event: BaseEvent) {
        setCategory(event.eventCategory.category)
        event.payload?.let {
            when (event.eventCategory) {
                BaseEvent.EventCategory.BROWSE_EVENT -> applySearchLabel(it)
                BaseEvent.EventCategory.ITEM_EVENT -> applyItemLabel(it)
                BaseEvent.EventCategory.PLAYBACK_EVENT -> applyPlaybackLabel(it)
                BaseEvent.EventCategory.SUBSCRIPTION_EVENT -> applyUserLabel(it)
                BaseEvent.EventCategory.RUNTIME_ERROR_EVENT -> applyErrorLabel(it)
                BaseEvent.EventCategory.SERVICE_ERROR_EVENT -> applyErrorLabel(it)
                BaseEvent.EventCategory.DOWNLOAD_EVENT -> applyVideoLabel(it)
                else -> Unit
            }

            // Runs after the label helper, so any dimension index both touch ends with the context
            // value when that value is present.
            addPayloadDimensions(it)
        }
    }

    /**
     * Joins the parts present with a comma and space, leaving out any that are missing. Example:
     * STATUS "500", MESSAGE "Timeout" and IS_FATAL false give "Code: 500, description: Timeout,
     * Not fatal".
     */
    private fun HitBuilders.EventBuilder.addErrorLabels(
        payloadEvent: PayloadEvent
    ) {
        val strList: MutableList<String> = mutableListOf()

        (payloadEvent.detail as MutableMap<String, String>)[ErrorParam.STATUS.toString()]?.let {
            strList.add("Code: $it")
        }

        (payloadEvent.detail as MutableMap<String, String>)[ErrorParam.MESSAGE.toString()]?.let {
            strList.add("description: $it")
        }

        (payloadEvent.detail as MutableMap<String, Boolean>)[ErrorParam.IS_FATAL.toString()]?.let { isFatal ->
            strList.add(if (isFatal) "Fatal" else "Not fatal")
        }

        setLabel(strList.joinToString())
    }

    /**
     * Copies the payload context into custom dimensions and metrics. Each value is set only when
     * present, so absent context pieces leave their indexes unset.
     */
    private fun HitBuilders.EventBuilder.addPayloadDimensions(
        payloadEvent: PayloadEvent
    ) {
        payloadEvent.context?.let { context ->
            context.item?.id?.let { setCustomDimension(22, it) }
            context.item?.title?.let { setCustomDimension(23, it) }
            context.item?.category?.let { setCustomDimension(24, it) }
            context.item?.subtitle?.let { setCustomDimension(25, it) }

            context.video?.videoId?.let { setCustomDimension(26, it) }
            context.video?.videoName?.let {
                // Prefixes the video name with the item id in brackets, so item "42" and name
                // "Final" give "[42] Final". A null item id is interpolated as the text "null".
                setCustomDimension(27, "[${context.item?.id}] $it")
            }
            context.video?.videoType?.let { setCustomDimension(28, it) }
            context.video?.videoCategory?.let { setCustomDimension(30, it) }
            context.video?.videoCompetition?.let { setCustomDimension(31, it) }
            context.video?.videoDuration?.let { setCustomDimension(32, it) }
            context.video?.videoPath?.let { setCustomDimension(33, it) }
            // Dimension 37 gets fixed platform text whenever any video context exists, whatever
            // fields it holds.
            context.video?.let { setCustomDimension(37, "Diva Android") }

            context.video?.videoTimeSpend?.let { setCustomMetric(2, it.toLong()) }
            context.video?.videoConsumption?.let { setCustomMetric(3, it.toLong()) }
            context.video?.videoTimePause?.let { setCustomMetric(4, it.toLong()) }

            context.session?.app?.platform?.let { setCustomDimension(46, it) }

            context.entry?.let {
                it.id?.let { setCustomDimension(18, it) }
                it.name?.let { setCustomDimension(19, it) }
                it.type?.let { setCustomDimension(20, it) }
                // The number goes through toInt before becoming text, so dimension 21 holds it in
                // integer form.
                it.number?.let { setCustomDimension(21, it.toInt().toString()) }
            }

            context.page?.let {
                it.section?.let { setCustomDimension(15, it) }
                it.title?.let { setCustomDimension(16, it) }
                it.pageType?.let { setCustomDimension(17, it) }
            }

            context.user?.let { user ->
                user.appName?.let { setCustomDimension(3, it) }
                user.appVersion?.let { setCustomDimension(4, it) }
                user.buildNumber?.let { setCustomDimension(35, it) }
                user.deviceModel?.let { setCustomDimension(5, it) }
                user.osVersion?.let { setCustomDimension(6, it) }

                user.planDetails?.let { plan ->
                    plan.planName?.let { setCustomDimension(53, it) }
                    plan.planType?.let { setCustomDimension(52, it) }
                    // planCount is written whenever planDetails exists, unlike the null-checked
                    // name and type.
                    setCustomDimension(50, plan.planCount.toString())

                }

                // Both joins walk the same plans in order, so the nth id in dimension 7 matches
                // the nth title in dimension 8. A missing id or title becomes String.emptyText()
                // to keep positions aligned; for example, plans with ids 1 and 2 titled Gold and
                // Silver give "1, 2" and "Gold, Silver".
                user.plans?.let { payloadPlans ->
                    setCustomDimension(7, payloadPlans.joinToString(", ") {
                        it.id ?: String.emptyText()
                    })
                    setCustomDimension(8, payloadPlans.joinToString(", ") { it.title ?: String.emptyText() })
                }
            }

            context.session?.let {
                it.id?.let { setCustomDimension(1, it) }
                // startTime goes through toLong before becoming text, so dimension 2 holds it in
                // whole-number form.
                it.startTime?.let { setCustomDimension(2, it.toLong().toString()) }
                it.app?.environmentPrefix?.let { setCustomDimension(36, it) }
            }

            context.region?.userRegion?.let {
                setCustomDimension(34, it)
            }
        }
    }

        /**
         * Builds the hit's parameter map and sends it through the shared tracker, which requires
         * init to have run.
         */
        private fun sendEvent(builder: HitBuilders.EventBuilder) = tracker.send(builder.build())
        private fun sendException(builder: HitBuilders.ExceptionBuilder) =
            tracker.send(builder.build())

        /**
         * A null code becomes empty and matches neither prefix. Example: "H7" and "BEINH2" return
         * true, while "BH" returns false.
         */
        private fun String?.isHeroOrBeinPrefix(): Boolean = this.orEmpty().startsWith(HERO_PREFIX)
                || this.orEmpty().startsWith(BEIN_PREFIX)


}
