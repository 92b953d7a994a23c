/*
 * Turns UI-level analytics requests into payload events and forwards them to the shared
 * AnalyticsModel. Each public add method reads the fields it needs from an AnalyticsUiModel and
 * picks the matching domain mapper, taken once from EventActions, by event type. It passes the
 * mapped PayloadEvent to AnalyticsModel.sendEventPayload and wraps it in a typed BaseEvent for the
 * caller. Five methods accept a null AnalyticsUiModel and then map from the event type alone,
 * while addErrorEvent, addItemEvent and addPlaybackEvent read it directly, so it must be non-null
 * there. Clicked item events also store an entry context in the model's cache through
 * AnalyticsDataMapper.
 */
package axis.android.sdk.client.analytics.mappers;

import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.analytics.mappers.event.AppEventMapper;
import axis.android.sdk.client.analytics.mappers.event.BeinHighlightVideoEventMapper;
import axis.android.sdk.client.analytics.mappers.event.BrowseEventMapper;
import axis.android.sdk.client.analytics.mappers.event.DownloadEventMapper;
import axis.android.sdk.client.analytics.mappers.event.ErrorEventMapper;
import axis.android.sdk.client.analytics.mappers.event.ItemsEventMapper;
import axis.android.sdk.client.analytics.mappers.event.PlaybackEventMapper;
import axis.android.sdk.client.analytics.mappers.event.SubscriptionEventMapper;
import axis.android.sdk.client.analytics.mappers.event.UserEventMapper;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.client.util.video.VideoState;

import java.util.List;
import java.util.Objects;

import analytics.events2.AppEvent;
import analytics.events2.BaseEvent;
import analytics.events2.BrowseEvent;
import analytics.events2.DownloadEvent;
import analytics.events2.HighlightVideoEvent;
import analytics.events2.ItemEvent;
import analytics.events2.PlaybackEvent;
import analytics.events2.ServiceErrorEvent;
import analytics.events2.SubscriptionEvent;
import analytics.events2.UserEvent;

import app.payload.DeviceInfo;
import app.payload.PayloadEvent;

import app.model3.BeinSearchResults;
import app.model3.ItemList;
import app.model3.ItemSummary;
import app.model3.Offer;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.Plan;

import app.functional.PlaybackRequestFactory;

/**
 * Keeps no per-event state of its own; every change of state goes into analyticsModel.
 */
public class AnalyticsEventMapper {

    /**
     * Per-domain mappers captured once in the constructor; each add method delegates to the one
     * matching its event family.
     */
    private final AppEventMapper appEventMapper;
    private final BrowseEventMapper browseEventMapper;
    private final ItemsEventMapper itemsEventMapper;
    private final PlaybackEventMapper playbackEventMapper;
    private final UserEventMapper userEventMapper;
    private final SubscriptionEventMapper subscriptionEventMapper;
    private final ErrorEventMapper errorEventMapper;
    private final DownloadEventMapper downloadEventMapper;
    private final BeinHighlightVideoEventMapper beinHighlightVideoEventMapper;
    /**
     * Used only to build entry contexts for the cache when an item is clicked.
     */
    private final AnalyticsDataMapper analyticsDataMapper;
    /**
     * Receives every mapped payload as well as the cached entry contexts.
     */
    private final AnalyticsModel analyticsModel;

    /**
     * The mappers are read from EventActions eagerly and stored in final fields, so this instance
     * keeps using those exact objects afterwards.
     */
    public AnalyticsEventMapper(
            AnalyticsModel analyticsModel,
            AnalyticsDataMapper analyticsDataMapper,
            EventActions eventActions) {
        this.analyticsModel = analyticsModel;
        this.analyticsDataMapper = analyticsDataMapper;
        this.appEventMapper = eventActions.getAppEventMapper();
        this.browseEventMapper = eventActions.getBrowseEventMapper();
        this.itemsEventMapper = eventActions.getItemsEventMapper();
        this.playbackEventMapper = eventActions.getPlaybackEventMapper();
        this.userEventMapper = eventActions.getUserEventMapper();
        this.subscriptionEventMapper = eventActions.getSubscriptionEventMapper();
        this.errorEventMapper = eventActions.getErrorEventMapper();
        this.downloadEventMapper = eventActions.getDownloadEventMapper();
        this.beinHighlightVideoEventMapper = eventActions.getBeinHighlightVideoEventMapper();
    }

    /**
     * Converts the page and entry into an entry context and stores it in the model's cache; only
     * getPayloadEvent calls this, and only for clicks.
     */
    private void addEntryToCache(Page page, PageEntry pageEntry) {
        analyticsModel.addToCache(analyticsDataMapper.mapToEntryContext(page, pageEntry));
    }

    /**
     * Chooses the item mapper overload by how much context is available. It uses the full entry
     * context when there is a page plus either an item list or an ITEMENTRY-type entry, the
     * page-only overload when just a page exists, and the route overload when only a route exists.
     * If page and route are both null, the passed-in payloadEvent is returned unchanged, which is
     * null when called from addItemEvent.
     */
    private PayloadEvent getPayloadEvent(ItemEvent.ItemAction action, AnalyticsUiModel analyticsUiModel,
                                         ItemList itemList, ItemSummary itemSummary, ImageType selectedImage,
                                         boolean isItemClicked, PayloadEvent payloadEvent) {
        Page page = analyticsUiModel.getPage();
        PageRoute pageRoute = analyticsUiModel.getPageRoute();
        PageEntry pageEntry = analyticsUiModel.getPageEntry();

        // Example: a page, a null itemList and an entry of type ITEMENTRY take this branch; the
        // same page with a null entry and null itemList falls to the page-only branch below.
        if (page != null && ((itemList != null || (pageEntry != null && pageEntry.getType() == PageEntry.EntryType.ITEMENTRY)))) {
            payloadEvent = itemsEventMapper.mapToPayloadEvent(action, page, pageEntry, itemList, itemSummary, selectedImage, isItemClicked);

            // isItemClicked is true only for ITEM_CLICKED, so only clicks add an entry context to
            // the cache.
            if (isItemClicked) {
                addEntryToCache(page, pageEntry);
            }
        } else if (page != null) {
            payloadEvent = itemsEventMapper.mapToPayloadEvent(action, page, itemSummary, selectedImage);

        } else if (pageRoute != null) {
            // The route overload gets the item list but no page entry.
            payloadEvent = itemsEventMapper.mapToPayloadEvent(action, pageRoute, itemList, itemSummary, selectedImage);
        }

        return payloadEvent;
    }

    private PayloadEvent getPayloadEventForItemRated(ItemEvent.ItemAction action, Page page, PageRoute pageRoute,
                                                     ItemSummary itemSummary, Object detail) {
        // The page overload is chosen only when a page exists and no route is set; whenever a
        // route is present it wins, and with both null the route overload is called with a null
        // route.
        return page != null && pageRoute == null ? itemsEventMapper.mapToPayloadEvent(action, page, itemSummary, detail) :
                itemsEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary, detail);
    }

    /**
     * Every public add method hands its payload to the model through this one call.
     */
    private void addToEventList(PayloadEvent payloadEvent) {
        analyticsModel.sendEventPayload(payloadEvent);
    }

    /**
     * With a UI model, only the three listed highlight types produce a payload, built from route,
     * item, action and value; any other type returns null. Without a UI model, the type is mapped
     * with a null context and an event is always returned.
     */
    public BaseEvent addBeinHighlightVideoEvent(HighlightVideoEvent.HighlightVideoType highlightVideoEventType, AnalyticsUiModel analyticsUiModel) {
        PayloadEvent payloadEvent = null;

        if (analyticsUiModel != null) {
            PageRoute pageRoute = analyticsUiModel.getPageRoute();
            String action = analyticsUiModel.getAction();
            String value = analyticsUiModel.getValue();
            ItemSummary itemSummary = analyticsUiModel.getItemSummary();
            switch (highlightVideoEventType) {
                case BEIN_VIDEO_HIGHLIGHT_SELECTED:
                case BEIN_AUDIO_LANGUAGE_SELECTED:
                case BEIN_VIDEO_PIP_MODE_SELECTED:
                    payloadEvent = beinHighlightVideoEventMapper.mapToBeinHighlightVideoEvent(highlightVideoEventType, pageRoute, itemSummary, action, value);
                    break;
                default:
                    break;
            }

        } else {
            payloadEvent = beinHighlightVideoEventMapper.mapToBeinHighlightVideoEvent(highlightVideoEventType, null);
            addToEventList(payloadEvent);
            return new HighlightVideoEvent(highlightVideoEventType, payloadEvent);
        }

        addToEventList(payloadEvent);
        // The HighlightVideoEvent is created only when the switch produced a payload.
        return payloadEvent != null ? new HighlightVideoEvent(highlightVideoEventType, payloadEvent) : null;
    }

    /**
     * Each browse type reads a different subset of the UI model. Page views use the route or the
     * page, scroll depth adds action and value, filters use the type alone, search events add the
     * search results, and entry events add the entry. Types outside the switch return null.
     */
    public BaseEvent addBrowseEvent(BrowseEvent.BrowseEventType eventType, AnalyticsUiModel analyticsUiModel,
                                    String secondaryTabFilter) {
        if (analyticsUiModel == null) {
            PayloadEvent payloadEvent = browseEventMapper.mapToPayloadEvent(eventType);
            // The secondary tab filter label is applied only on this no-model path; the
            // model-based branches below ignore secondaryTabFilter.
            payloadEvent.setSecondaryFilterLabel(secondaryTabFilter);

            addToEventList(payloadEvent);
            return new BrowseEvent(eventType, payloadEvent);
        }

        Page page = analyticsUiModel.getPage();
        PageRoute pageRoute = analyticsUiModel.getPageRoute();
        PageEntry pageEntry = analyticsUiModel.getPageEntry();
        ItemSummary itemSummary = analyticsUiModel.getItemSummary();
        BeinSearchResults searchResults = analyticsUiModel.getSearchResults();
        ImageType selectedImage = analyticsUiModel.getImageType();
        String action = analyticsUiModel.getAction();
        String value = analyticsUiModel.getValue();

        PayloadEvent payloadEvent = null;
        switch (eventType) {
            case PAGE_VIEWED_STATIC:
                payloadEvent = browseEventMapper.mapToPayloadEvent(eventType, pageRoute);
                break;
            case PAGE_VIEWED_DYNAMIC:
                payloadEvent = browseEventMapper.mapToPayloadEvent(eventType, page);
                break;
            case PAGE_SCROLLED_PERCENTAGE_25:
            case PAGE_SCROLLED_PERCENTAGE_50:
            case PAGE_SCROLLED_PERCENTAGE_75:
            case PAGE_SCROLLED_PERCENTAGE_100:
                payloadEvent = browseEventMapper.mapToPayloadEvent(eventType, pageRoute, action, value);
                break;
            case FILTER_CHANNEL_TYPE:
            case FILTER_COMPETITIONS:
            case FILTER_SPORTS:
            case FILTER_CHANNELS:
            case FILTER_SHOW_ALL:
                payloadEvent = browseEventMapper.mapToPayloadEvent(eventType);
                break;
            case SEARCHED_ITEM_SELECT:
                payloadEvent = browseEventMapper.mapToPayloadEvent(eventType, page,
                        pageEntry, itemSummary, searchResults);
                break;
            case SEARCHED:
                payloadEvent = browseEventMapper.mapToPayloadEvent(eventType, page, searchResults);
                break;
            case ENTRY_VIEWED:
            case ENTRY_INTERACTED:
                // Entry events carry the selected image when one is set; otherwise the overload
                // without an image is used.
                if (selectedImage != null) {
                    payloadEvent = browseEventMapper.mapToPayloadEvent(eventType, page, pageEntry, selectedImage);
                    // This break stops the image-less mapping below from overwriting the payload
                    // just built.
                    break;
                }
                payloadEvent = browseEventMapper.mapToPayloadEvent(eventType, page, pageEntry);
                break;

            default:
                break;
        }

        addToEventList(payloadEvent);
        return payloadEvent != null ? new BrowseEvent(eventType, payloadEvent) : null;
    }

    /**
     * Bulk actions (cancel all, open settings) add the model's info, while per-item download
     * states add the item summary instead; with no UI model the type is mapped with a null context
     * and an event is always returned.
     */
    public BaseEvent addDownloadEvent(DownloadEvent.DownloadEventType downloadEventType, AnalyticsUiModel analyticsUiModel) {
        PayloadEvent payloadEvent = null;

        if (analyticsUiModel != null) {
            PageRoute pageRoute = analyticsUiModel.getPageRoute();
            // The cast runs before the switch for every download type, so when a UI model is given
            // its detail must be a DeviceInfo or null, or a ClassCastException is thrown.
            DeviceInfo deviceInfo = (DeviceInfo) analyticsUiModel.getDetail();
            switch (downloadEventType) {
                case DOWNLOAD_CANCEL_ALL:
                case DOWNLOAD_OPEN_SETTINGS:
                    payloadEvent = downloadEventMapper.mapToPayloadEvent(downloadEventType, pageRoute, deviceInfo, analyticsUiModel.getInfo());
                    break;
                case DOWNLOAD_INITIATING:
                case DOWNLOAD_PAUSED:
                case DOWNLOAD_RETRY:
                case DOWNLOAD_DELETE:
                case DOWNLOAD_DOWNLOADED:
                case DOWNLOAD_ERROR:
                    payloadEvent = downloadEventMapper.mapToPayloadEvent(downloadEventType, pageRoute, analyticsUiModel.getItemSummary(), deviceInfo);
                    break;
                default:
                    break;
            }
        } else {
            payloadEvent = downloadEventMapper.mapToPayloadEvent(downloadEventType, null);
            addToEventList(payloadEvent);
            return new DownloadEvent(downloadEventType, payloadEvent);
        }

        addToEventList(payloadEvent);
        return payloadEvent != null ? new DownloadEvent(downloadEventType, payloadEvent) : null;
    }

    /**
     * Requires a non-null UI model. When NetworkUtils finds a service error in the throwable, that
     * error is mapped; otherwise the raw throwable is. The error type is derived from the same
     * throwable for both the payload and the returned ServiceErrorEvent.
     */
    public BaseEvent addErrorEvent(AnalyticsUiModel analyticsUiModel) {
        PayloadEvent payloadEvent;

        PageRoute pageRoute = analyticsUiModel.getPageRoute();
        Throwable throwable = analyticsUiModel.getThrowable();

        if (NetworkUtils.getAxisServiceError(throwable) != null) {
            payloadEvent = errorEventMapper.mapToPayloadEvent(NetworkUtils.getErrorType(throwable), pageRoute, Objects.requireNonNull(NetworkUtils.getAxisServiceError(throwable)));
        } else {
            payloadEvent = errorEventMapper.mapToPayloadEvent(NetworkUtils.getErrorType(throwable), pageRoute, throwable);
        }

        addToEventList(payloadEvent);
        return new ServiceErrorEvent(NetworkUtils.getErrorType(throwable), payloadEvent);
    }

    /**
     * App events need no UI context; the returned AppEvent carries only the type, while the
     * payload goes only to the model.
     */
    public BaseEvent addEvent(AppEvent.AppEventType appEventType) {
        PayloadEvent payloadEvent = appEventMapper.mapToPayloadEvent(appEventType);
        addToEventList(payloadEvent);
        return new AppEvent(appEventType);
    }

    /**
     * Requires a non-null UI model. View, click, watch and focus actions go through
     * getPayloadEvent's context selection, and ratings through the route-or-page choice. Commerce
     * actions add the action string and offer, while bookmarks and menu clicks add the detail
     * object. Unlisted actions send nothing and return null.
     */
    public BaseEvent addItemEvent(ItemEvent.ItemAction action, AnalyticsUiModel analyticsUiModel) {
        Page page = analyticsUiModel.getPage();
        PageRoute pageRoute = analyticsUiModel.getPageRoute();
        ItemList itemList = analyticsUiModel.getItemList();
        ItemSummary itemSummary = analyticsUiModel.getItemSummary();
        ImageType selectedImage = analyticsUiModel.getImageType();
        String eventAction = analyticsUiModel.getAction();
        Offer offer = analyticsUiModel.getOffer();
        Object detail = analyticsUiModel.getDetail();
        // Computed once here so getPayloadEvent can decide whether to cache the entry.
        boolean isItemClicked = (action == ItemEvent.ItemAction.ITEM_CLICKED);

        PayloadEvent payloadEvent = null;
        switch (action) {
            case ITEM_VIEWED:
            case ITEM_CLICKED:
            case ITEM_WATCHED:
            case ITEM_FOCUSED:
            case ITEM_WATCH_CLICK:
                payloadEvent = getPayloadEvent(action, analyticsUiModel, itemList, itemSummary, selectedImage, isItemClicked, payloadEvent);
                break;
            case ITEM_DETAIL_VIEWED:
                // Detail views pass null as the last argument rather than the model's detail.
                payloadEvent = itemsEventMapper.mapToPayloadEvent(action, page, itemSummary, null);
                break;
            case ITEM_RATED:
                payloadEvent = getPayloadEventForItemRated(action, page, pageRoute, itemSummary, detail);
                break;
            case ITEM_ACTIONED:
            case ITEM_OFFERED:
            case ITEM_RENTED:
            case ITEM_OWNED:
                payloadEvent = itemsEventMapper.mapToPayloadEvent(action, page, itemSummary, eventAction, offer);
                break;
            case ITEM_BOOKMARKED:
                payloadEvent = itemsEventMapper.mapToPayloadEvent(action, page, itemSummary, detail);
                break;
            case ITEM_MENU_LANGUAGE_CLICKED:
            case ITEM_HORIZONTAL_MENU_CLICKED:
            case ITEM_VERTICAL_MENU_CLICKED:
                // Menu clicks carry no page or item, only the action string and detail.
                payloadEvent = itemsEventMapper.mapToPayloadEvent(action, eventAction, detail);
                break;
            default:
                break;
        }

        // Unlike the other add methods, this one sends nothing when no payload was mapped.
        if (payloadEvent != null) {
            addToEventList(payloadEvent);
        }
        return payloadEvent != null ? new ItemEvent(action, payloadEvent) : null;
    }

    /**
     * Requires a non-null UI model. playheadPosition comes from the caller rather than the model
     * and is passed on only for VIDEO_REQUESTED and VIDEO_PLAYING.
     */
    public BaseEvent addPlaybackEvent(PlaybackEvent.PlaybackAction action, AnalyticsUiModel analyticsUiModel,
                                      long playheadPosition) {

        PageRoute pageRoute = analyticsUiModel.getPageRoute();
        ItemSummary itemSummary = analyticsUiModel.getItemSummary();
        String selectedAudio = analyticsUiModel.getPath();
        long duration = analyticsUiModel.getDuration();
        long loadTime = analyticsUiModel.getCurrentDuration();
        VideoState videoState = analyticsUiModel.getVideoState();
        int currentChainplayCountdown = analyticsUiModel.getCurrentChainplayCountdown();
        ItemSummary nextPlaybackItem = analyticsUiModel.getNextPlaybackItem();
        int playbackEventPercent = analyticsUiModel.getPercent();
        Throwable throwable = analyticsUiModel.getThrowable();
        int errorResId = analyticsUiModel.getErrorCode();
        Object detail = analyticsUiModel.getDetail();

        // Built for every action from the duration, the current duration (as load time) and the
        // percent, though only VIDEO_PLAYING and the large progress group below pass it on.
        PlaybackRequestFactory playbackFactory =
                PlaybackRequestFactory.create(duration, loadTime, playbackEventPercent);

        PayloadEvent payloadEvent = null;
        switch (action) {
            case VIDEO_INITIALIZED:
                payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary, videoState);
                break;
            case VIDEO_REQUESTED:
                payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary,
                        videoState, selectedAudio, playheadPosition);
                break;
            case VIDEO_PLAYING:
                payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary,
                        videoState, selectedAudio, playheadPosition, playbackFactory);
                break;
            case VIDEO_PROGRESS_0:
            case VIDEO_PROGRESS_25:
            case VIDEO_PROGRESS_50:
            case VIDEO_PROGRESS_75:
            case VIDEO_PROGRESSED:
            case VIDEO_PAUSED:
            case VIDEO_RESUMED:
            case VIDEO_COMPLETED:
            case VIDEO_CLOSE:
            case VIDEO_END:
            case VIDEO_SEEKED:
            case VIDEO_CONSUMPTION:
            case VIDEO_BUFFERING:
            case VIDEO_SUBTITLE_SELECTION:
                // One shared overload covers progress milestones, pause and resume, seek,
                // buffering, subtitle selection and end events, carrying detail and the factory
                // but no playhead.
                payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary, videoState, selectedAudio, playbackFactory, detail);
                break;
            case VIDEO_RESTARTED:
                payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary, videoState);
                break;
            case VIDEO_ERROR:
                // A service error found in the throwable takes precedence over the raw throwable;
                // both overloads receive the duration narrowed to int and the error resource id.
                if (NetworkUtils.getAxisServiceError(throwable) != null) {
                    payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary, videoState, selectedAudio,
                            (int) duration, NetworkUtils.getAxisServiceError(throwable), errorResId);
                } else {
                    payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary, videoState, selectedAudio,
                            (int) duration, throwable, errorResId);
                }
                break;
            case VIDEO_CHAINPLAYED:
                // Chainplay events report the current countdown value and the queued next item.
                payloadEvent = playbackEventMapper.mapToPayloadEvent(action, pageRoute, itemSummary,
                        videoState, currentChainplayCountdown, nextPlaybackItem);
                break;
            default:
                break;
        }

        addToEventList(payloadEvent);
        return payloadEvent != null ? new PlaybackEvent(action, payloadEvent) : null;
    }

    /**
     * sku and plan start at empty defaults and are replaced only when detail is a Plan, so the
     * plan-based cases still receive a Plan object otherwise. Example: a Plan detail whose app
     * store SKU is null gives sku ""; a null detail gives sku "" and a new Plan(). Without a UI
     * model the action is mapped with a null context and an event is always returned.
     */
    public BaseEvent addSubscriptionEvent(SubscriptionEvent.SubscriptionAction action, AnalyticsUiModel analyticsUiModel) {
        PayloadEvent payloadEvent = null;
        if (analyticsUiModel != null) {
            String sku = "";
            Plan plan = new Plan();
            Page page = analyticsUiModel.getPage();
            PageRoute pageRoute = analyticsUiModel.getPageRoute();
            String eventAction = analyticsUiModel.getAction();
            String eventValue = analyticsUiModel.getValue();
            Object detail = analyticsUiModel.getDetail();

            if (detail instanceof Plan) {
                plan = (Plan) detail;
                sku = plan.getAppStoreSubscriptionSku() != null ? plan.getAppStoreSubscriptionSku() : "";
            }

            switch (action) {
                case SUBSCRIPTION_VIEW_ITEM_LIST:
                    if (detail != null) {
                        // For this action detail is treated as the list of plans; with no detail
                        // no payload is built and null is returned.
                        payloadEvent = subscriptionEventMapper.mapToPayloadEvent(action, page, (List<Plan>) detail);
                    }
                    break;
                case SUBSCRIPTION_CATEGORY_SELECTED:
                case SUBSCRIPTION_SHOW_MORE:
                case SUBSCRIPTION_PERIOD_SELECTED:
                case SUBSCRIPTION_PACKAGE_SELECTED:
                    // Selection events use the route rather than the page and report the SKU,
                    // which is "" unless detail is a Plan with a SKU.
                    payloadEvent = subscriptionEventMapper.mapToPayloadEvent(action, pageRoute, eventAction, eventValue, sku);
                    break;
                case SUBSCRIPTION_INITIATE:
                    // Initiate, failed and dismiss pass null where the success case passes the
                    // event value.
                    payloadEvent = subscriptionEventMapper.mapToPayloadEvent(action, page, null, plan);
                    break;
                case SUBSCRIPTION_SUCCESSFUL:
                    payloadEvent = subscriptionEventMapper.mapToPayloadEvent(action, page, eventValue, plan);
                    break;
                case SUBSCRIPTION_FAILED:
                case SUBSCRIPTION_DISMISS:
                    payloadEvent = subscriptionEventMapper.mapToPayloadEvent(action, page, null, plan);
                    break;

            }
        } else {
            payloadEvent = subscriptionEventMapper.mapToPayloadEvent(action, null);
            addToEventList(payloadEvent);
            return new SubscriptionEvent(action, payloadEvent);
        }
        addToEventList(payloadEvent);
        return payloadEvent != null ? new SubscriptionEvent(action, payloadEvent) : null;
    }

    /**
     * Sign-in, account creation, pin pairing, profile selection and identification use only the
     * page. Actioned, registered and profile-created events use the route with action and value,
     * and pin-pair errors and sign-out add detail. Other types return null; without a UI model any
     * type maps with a null context and always returns an event.
     */
    public BaseEvent addUserEvent(UserEvent.UserEventBuilder userEventType, AnalyticsUiModel analyticsUiModel) {
        PayloadEvent payloadEvent = null;

        if (analyticsUiModel != null) {

            Page page = analyticsUiModel.getPage();
            PageRoute pageRoute = analyticsUiModel.getPageRoute();
            String eventAction = analyticsUiModel.getAction();
            String eventValue = analyticsUiModel.getValue();
            Object detail = analyticsUiModel.getDetail();

            switch (userEventType) {
                case USER_IDENTIFIED:
                case USER_PROFILE_SELECTED:
                case USER_SIGN_IN_INITIATE:
                case USER_SIGN_IN_SUCCESSFUL:
                case USER_SIGN_IN_FAILED:
                case USER_CREATE_ACCOUNT_INITIATE:
                case USER_CREATE_ACCOUNT_SUCCESSFUL:
                case USER_CREATE_ACCOUNT_FAILED:
                case USER_PIN_PAIR_CLICK_CONFIRM:
                case USER_PIN_PAIR_SUCCESS:
                case USER_PIN_PAIR_EXPIRED:
                    payloadEvent = userEventMapper.mapToPayloadEvent(userEventType, page);
                    break;
                case USER_ACTIONED:
                case USER_REGISTERED:
                case USER_PROFILE_CREATED:
                    payloadEvent = userEventMapper.mapToPayloadEvent(userEventType, pageRoute, eventAction, eventValue);
                    break;
                case USER_PIN_PAIR_ERROR:
                case USER_SIGNED_OUT:
                    payloadEvent = userEventMapper.mapToPayloadEvent(userEventType, page, detail);
                    break;
                default:
                    break;
            }
        } else {
            payloadEvent = userEventMapper.mapToPayloadEvent(userEventType, null);
            addToEventList(payloadEvent);
            return new UserEvent(userEventType, payloadEvent);
        }

        addToEventList(payloadEvent);
        // A UserEvent is returned only when one of the switch cases produced a payload.
        return payloadEvent != null ? new UserEvent(userEventType, payloadEvent) : null;
    }
}
