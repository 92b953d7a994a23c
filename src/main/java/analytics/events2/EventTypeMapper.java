/*
 * Translates each analytics event-type enum into the single PayloadEvent.EventType used by the
 * payload layer, with one static method per event family. Every method is a plain switch. Most
 * constants map one-to-one onto a same-named payload type, some are renamed, and a few groups
 * collapse onto one payload type. A constant without a case reaches the default branch and throws
 * IllegalArgumentException, and a null argument throws NullPointerException from the switch
 * itself. The class holds no state, so the methods can be called in any order.
 */
package analytics.events2;

import java.text.MessageFormat;

import app.payload.PayloadEvent;

/**
 * The class is final and has only static methods, so it cannot be subclassed and callers need no
 * instance.
 */
public final class EventTypeMapper {

    /**
     * {@link AppEvent.AppEventType} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapAppEvent(AppEvent.AppEventType type) {
        // All nine AppEventType constants have a case, so the default below is reached only if a
        // constant is added to that enum without a matching case here.
        switch (type) {
            case APP_STARTED:
                return PayloadEvent.EventType.APP_STARTED;
            case APP_READY:
                return PayloadEvent.EventType.APP_READY;
            case APP_SUSPENDED:
                return PayloadEvent.EventType.APP_SUSPENDED;
            case APP_RESTORED:
                return PayloadEvent.EventType.APP_RESTORED;
            case APP_CLOSED:
                return PayloadEvent.EventType.APP_CLOSED;
            case APP_TERMINATED:
                return PayloadEvent.EventType.APP_TERMINATED;
            case APP_OFFLINE:
                return PayloadEvent.EventType.APP_OFFLINE;
            case APP_ONLINE:
                return PayloadEvent.EventType.APP_ONLINE;
            case APP_LANDED_HOME_PAGE:
                return PayloadEvent.EventType.APP_LANDED_HOME_PAGE;
            // The message is the constant's name followed by the fixed suffix; for example, a new
            // constant FOO yields "FOO : Event type is not supported". Every mapper below builds
            // the same message.
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }

    /**
     * {@link HighlightVideoEvent.HighlightVideoType} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapHighlightVideoEvent(HighlightVideoEvent.HighlightVideoType type) {
        // Covers all three HighlightVideoType constants one-to-one, keeping the same constant
        // names on the payload side.
        switch (type) {
            case BEIN_VIDEO_HIGHLIGHT_SELECTED:
                return PayloadEvent.EventType.BEIN_VIDEO_HIGHLIGHT_SELECTED;
            case BEIN_VIDEO_PIP_MODE_SELECTED:
                return PayloadEvent.EventType.BEIN_VIDEO_PIP_MODE_SELECTED;
            case BEIN_AUDIO_LANGUAGE_SELECTED:
                return PayloadEvent.EventType.BEIN_AUDIO_LANGUAGE_SELECTED;
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }

    /**
     * {@link BrowseEvent.BrowseEventType} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapBrowseEvent(BrowseEvent.BrowseEventType type) {
        // This mapping is many-to-one and cannot be reversed. Both page-view variants land on
        // PAGE_VIEWED, and all four scroll thresholds land on PAGE_SCROLLED_PERCENTAGE, so the
        // static/dynamic and 25/50/75/100 distinctions exist only in BrowseEvent's name strings.
        // Each of the fifteen BrowseEventType constants has a case.
        switch (type) {
            case PAGE_VIEWED_DYNAMIC:
            case PAGE_VIEWED_STATIC:
                // Example: PAGE_VIEWED_STATIC and PAGE_VIEWED_DYNAMIC both return PAGE_VIEWED, so
                // anything keyed on the payload type counts them together.
                return PayloadEvent.EventType.PAGE_VIEWED;
            case FILTER_SHOW_ALL:
                return PayloadEvent.EventType.FILTER_SHOW_ALL;
            case FILTER_SPORTS:
                return PayloadEvent.EventType.FILTER_SPORTS;
            case FILTER_CHANNELS:
                return PayloadEvent.EventType.FILTER_CHANNELS;
            case FILTER_COMPETITIONS:
                return PayloadEvent.EventType.FILTER_COMPETITIONS;
            case FILTER_CHANNEL_TYPE:
                return PayloadEvent.EventType.FILTER_CHANNEL_TYPE;
            case SEARCHED:
                return PayloadEvent.EventType.SEARCHED;
            case SEARCHED_ITEM_SELECT:
                return PayloadEvent.EventType.SEARCHED_ITEM_SELECT;
            case ENTRY_VIEWED:
                return PayloadEvent.EventType.ENTRY_VIEWED;
            case ENTRY_INTERACTED:
                return PayloadEvent.EventType.ENTRY_INTERACTED;
            // Example: PAGE_SCROLLED_PERCENTAGE_75 shares this body with the other three
            // thresholds and returns PAGE_SCROLLED_PERCENTAGE, exactly as
            // PAGE_SCROLLED_PERCENTAGE_25 does.
            case PAGE_SCROLLED_PERCENTAGE_25:
            case PAGE_SCROLLED_PERCENTAGE_50:
            case PAGE_SCROLLED_PERCENTAGE_75:
            case PAGE_SCROLLED_PERCENTAGE_100:
                return PayloadEvent.EventType.PAGE_SCROLLED_PERCENTAGE;
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }

    /**
     * {@link DownloadEvent.DownloadEventType} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapDownloadEvent(DownloadEvent.DownloadEventType type) {
        // All eight DownloadEventType constants map to same-named payload types. The case order
        // differs from the enum's declaration order, which does not affect the switch.
        switch (type) {
            case DOWNLOAD_INITIATING:
                return PayloadEvent.EventType.DOWNLOAD_INITIATING;
            case DOWNLOAD_PAUSED:
                return PayloadEvent.EventType.DOWNLOAD_PAUSED;
            case DOWNLOAD_RETRY:
                return PayloadEvent.EventType.DOWNLOAD_RETRY;
            case DOWNLOAD_DELETE:
                return PayloadEvent.EventType.DOWNLOAD_DELETE;
            case DOWNLOAD_DOWNLOADED:
                return PayloadEvent.EventType.DOWNLOAD_DOWNLOADED;
            case DOWNLOAD_CANCEL_ALL:
                return PayloadEvent.EventType.DOWNLOAD_CANCEL_ALL;
            case DOWNLOAD_ERROR:
                return PayloadEvent.EventType.DOWNLOAD_ERROR;
            case DOWNLOAD_OPEN_SETTINGS:
                return PayloadEvent.EventType.DOWNLOAD_OPEN_SETTINGS;
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }

    /**
     * {@link ServiceErrorEvent.ServiceErrorType} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapServiceError(ServiceErrorEvent.ServiceErrorType type) {
        // Maps all five error types one-to-one. This is independent of the
        // SERVICE_ERROR_EVENT/RUNTIME_ERROR_EVENT category split that ServiceErrorEvent applies to
        // the same constants.
        switch (type) {
            case SERVER_ERROR:
                return PayloadEvent.EventType.SERVER_ERROR;
            case CLIENT_ERROR:
                return PayloadEvent.EventType.CLIENT_ERROR;
            case SYSTEM_ERROR:
                return PayloadEvent.EventType.SYSTEM_ERROR;
            case UNKNOWN_ERROR:
                return PayloadEvent.EventType.UNKNOWN_ERROR;
            case RESOURCE_ERROR:
                return PayloadEvent.EventType.RESOURCE_ERROR;
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }

    /**
     * {@link ItemEvent.ItemAction} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapItemEvent(ItemEvent.ItemAction type) {
        // Mostly one-to-one, but the three menu-click actions are renamed on the payload side by
        // moving ITEM_ to the middle; for example, ITEM_MENU_LANGUAGE_CLICKED becomes
        // MENU_LANGUAGE_ITEM_CLICKED.
        switch (type) {
            case ITEM_VIEWED:
                return PayloadEvent.EventType.ITEM_VIEWED;
            case ITEM_FOCUSED:
                return PayloadEvent.EventType.ITEM_FOCUSED;
            case ITEM_CLICKED:
                return PayloadEvent.EventType.ITEM_CLICKED;
            case ITEM_DETAIL_VIEWED:
                return PayloadEvent.EventType.ITEM_DETAIL_VIEWED;
            case ITEM_WATCHED:
                return PayloadEvent.EventType.ITEM_WATCHED;
            case ITEM_WATCH_CLICK:
                return PayloadEvent.EventType.ITEM_WATCH_CLICK;
            case ITEM_ACTIONED:
                return PayloadEvent.EventType.ITEM_ACTIONED;
            case ITEM_BOOKMARKED:
                return PayloadEvent.EventType.ITEM_BOOKMARKED;
            case ITEM_RATED:
                return PayloadEvent.EventType.ITEM_RATED;
            case ITEM_OFFERED:
                return PayloadEvent.EventType.ITEM_OFFERED;
            case ITEM_RENTED:
                return PayloadEvent.EventType.ITEM_RENTED;
            case ITEM_OWNED:
                return PayloadEvent.EventType.ITEM_OWNED;
            // Because these names differ between the two enums, a search for one name will not
            // find the other, so both sides must be kept in step when either is renamed.
            case ITEM_MENU_LANGUAGE_CLICKED:
                return PayloadEvent.EventType.MENU_LANGUAGE_ITEM_CLICKED;
            case ITEM_HORIZONTAL_MENU_CLICKED:
                return PayloadEvent.EventType.HORIZONTAL_MENU_ITEM_CLICKED;
            case ITEM_VERTICAL_MENU_CLICKED:
                return PayloadEvent.EventType.VERTICAL_MENU_ITEM_CLICKED;
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }

    /**
     * {@link PlaybackEvent.PlaybackAction} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapVideoEvent(PlaybackEvent.PlaybackAction type) {
        // Each listed PlaybackAction maps to the payload type of the same name. The progress steps
        // 0/25/50/75 stay distinct here, unlike the browse scroll thresholds, which are merged
        // into one type.
        switch (type) {
            case VIDEO_INITIALIZED:
                return PayloadEvent.EventType.VIDEO_INITIALIZED;
            case VIDEO_REQUESTED:
                return PayloadEvent.EventType.VIDEO_REQUESTED;
            case VIDEO_PROGRESSED:
                return PayloadEvent.EventType.VIDEO_PROGRESSED;
            case VIDEO_PROGRESS_0:
                return PayloadEvent.EventType.VIDEO_PROGRESS_0;
            case VIDEO_PROGRESS_25:
                return PayloadEvent.EventType.VIDEO_PROGRESS_25;
            case VIDEO_PROGRESS_50:
                return PayloadEvent.EventType.VIDEO_PROGRESS_50;
            case VIDEO_PROGRESS_75:
                return PayloadEvent.EventType.VIDEO_PROGRESS_75;
            case VIDEO_PLAYING:
                return PayloadEvent.EventType.VIDEO_PLAYING;
            case VIDEO_COMPLETED:
                return PayloadEvent.EventType.VIDEO_COMPLETED;
            case VIDEO_END:
                return PayloadEvent.EventType.VIDEO_END;
            case VIDEO_CLOSE:
                return PayloadEvent.EventType.VIDEO_CLOSE;
            case VIDEO_ERROR:
                return PayloadEvent.EventType.VIDEO_ERROR;
            case VIDEO_ACTIONED:
                return PayloadEvent.EventType.VIDEO_ACTIONED;
            case VIDEO_BUFFERING:
                return PayloadEvent.EventType.VIDEO_BUFFERING;
            case VIDEO_CONSUMPTION:
                return PayloadEvent.EventType.VIDEO_CONSUMPTION;
            case VIDEO_PAUSED:
                return PayloadEvent.EventType.VIDEO_PAUSED;
            case VIDEO_RESUMED:
                return PayloadEvent.EventType.VIDEO_RESUMED;
            case VIDEO_SEEKED:
                return PayloadEvent.EventType.VIDEO_SEEKED;
            case VIDEO_RESTARTED:
                return PayloadEvent.EventType.VIDEO_RESTARTED;
            case VIDEO_CHAINPLAYED:
                return PayloadEvent.EventType.VIDEO_CHAINPLAYED;
            case VIDEO_SUBTITLE_SELECTION:
                return PayloadEvent.EventType.VIDEO_SUBTITLE_SELECTION;
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }

    /**
     * {@link SubscriptionEvent.SubscriptionAction} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapSubscriptionEvent(SubscriptionEvent.SubscriptionAction type) {
        // Each listed SubscriptionAction maps to the payload type of the same name.
        switch (type) {
            case SUBSCRIPTION_CATEGORY_SELECTED:
                return PayloadEvent.EventType.SUBSCRIPTION_CATEGORY_SELECTED;
            case SUBSCRIPTION_PERIOD_SELECTED:
                return PayloadEvent.EventType.SUBSCRIPTION_PERIOD_SELECTED;
            case SUBSCRIPTION_PACKAGE_SELECTED:
                return PayloadEvent.EventType.SUBSCRIPTION_PACKAGE_SELECTED;
            case SUBSCRIPTION_SHOW_MORE:
                return PayloadEvent.EventType.SUBSCRIPTION_SHOW_MORE;
            case SUBSCRIPTION_INITIATE:
                return PayloadEvent.EventType.SUBSCRIPTION_INITIATE;
            case SUBSCRIPTION_DISMISS:
                return PayloadEvent.EventType.SUBSCRIPTION_DISMISS;
            case SUBSCRIPTION_SUCCESSFUL:
                return PayloadEvent.EventType.SUBSCRIPTION_SUCCESSFUL;
            case SUBSCRIPTION_FAILED:
                return PayloadEvent.EventType.SUBSCRIPTION_FAILED;
            case SUBSCRIPTION_VIEW_ITEM_LIST:
                return PayloadEvent.EventType.SUBSCRIPTION_VIEW_ITEM_LIST;
            // A SubscriptionAction constant added without a case here still compiles, because this
            // switch statement need not be exhaustive; it fails only at run time, on this line.
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }


    /**
     * {@link UserEvent.UserEventBuilder} &rarr; {@link PayloadEvent.EventType} mapping
     */
    public static PayloadEvent.EventType mapUserEvent(UserEvent.UserEventBuilder type) {
        // Switches directly on the given UserEventBuilder constant. Each listed case returns the
        // payload type of the same name, so the sign-in, account-creation and PIN-pairing outcomes
        // each keep their own payload type.
        switch (type) {
            case USER_IDENTIFIED:
                return PayloadEvent.EventType.USER_IDENTIFIED;
            case USER_PROFILE_SELECTED:
                return PayloadEvent.EventType.USER_PROFILE_SELECTED;
            case USER_PROFILE_CREATED:
                return PayloadEvent.EventType.USER_PROFILE_CREATED;
            case USER_SIGNED_OUT:
                return PayloadEvent.EventType.USER_SIGNED_OUT;
            case USER_ACTIONED:
                return PayloadEvent.EventType.USER_ACTIONED;
            case USER_REGISTERING:
                return PayloadEvent.EventType.USER_REGISTERING;
            case USER_REGISTERED:
                return PayloadEvent.EventType.USER_REGISTERED;
            case USER_SIGN_IN_INITIATE:
                return PayloadEvent.EventType.USER_SIGN_IN_INITIATE;
            case USER_SIGN_IN_SUCCESSFUL:
                return PayloadEvent.EventType.USER_SIGN_IN_SUCCESSFUL;
            case USER_SIGN_IN_FAILED:
                return PayloadEvent.EventType.USER_SIGN_IN_FAILED;
            case USER_CREATE_ACCOUNT_INITIATE:
                return PayloadEvent.EventType.USER_CREATE_ACCOUNT_INITIATE;
            case USER_CREATE_ACCOUNT_SUCCESSFUL:
                return PayloadEvent.EventType.USER_CREATE_ACCOUNT_SUCCESSFUL;
            case USER_CREATE_ACCOUNT_FAILED:
                return PayloadEvent.EventType.USER_CREATE_ACCOUNT_FAILED;
            case USER_PIN_PAIR_CLICK_CONFIRM:
                return PayloadEvent.EventType.USER_PIN_PAIR_CLICK_CONFIRM;
            case USER_PIN_PAIR_ERROR:
                return PayloadEvent.EventType.USER_PIN_PAIR_ERROR;
            case USER_PIN_PAIR_SUCCESS:
                return PayloadEvent.EventType.USER_PIN_PAIR_SUCCESS;
            case USER_PIN_PAIR_EXPIRED:
                return PayloadEvent.EventType.USER_PIN_PAIR_EXPIRED;
            // Reached for any constant of the argument's type that has no case above, so callers
            // passing unmapped constants must handle the IllegalArgumentException.
            default:
                throw new IllegalArgumentException(MessageFormat.format("{0}{1}", type, " : Event type is not supported"));
        }
    }
}
