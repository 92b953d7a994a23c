/*
 * Defines browsing events as enum constants that carry an event name string: page views, search,
 * entry interaction, filters and scroll-depth thresholds. BrowseParam supplies the keys for
 * payload fields. The constructor forwards the constant's name string and the caller's payload to
 * BaseEvent, and getCategory always reports BROWSE_EVENT.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class BrowseEvent extends BaseEvent {

    public enum BrowseEventType {
        PAGE_VIEWED_DYNAMIC("bein_page_viewed_dynamic"),
        PAGE_VIEWED_STATIC("bein_page_viewed_static"),
        SEARCHED("bein_video_search"),
        SEARCHED_ITEM_SELECT("bein_search_video_select"),

        ENTRY_VIEWED("bein_entry_viewed"),
        ENTRY_INTERACTED("bein_entry_interacted"),

        FILTER_SHOW_ALL("bein_filter_show_all"),
        FILTER_SPORTS("bein_filter_sports"),
        FILTER_CHANNELS("bein_filter_channels"),
        FILTER_CHANNEL_TYPE("bein_filter_channel_type"),
        FILTER_COMPETITIONS("bein_filter_competitions"),

        /**
         * Scroll depth is kept only in the name string. EventTypeMapper maps all four thresholds
         * to a single PAGE_SCROLLED_PERCENTAGE payload type, so this name is the only place the
         * 25/50/75/100 step survives.
         */
        PAGE_SCROLLED_PERCENTAGE_25("bein_page_scroll_25"),
        PAGE_SCROLLED_PERCENTAGE_50("bein_page_scroll_50"),
        PAGE_SCROLLED_PERCENTAGE_75("bein_page_scroll_75"),
        PAGE_SCROLLED_PERCENTAGE_100("bein_page_scroll_100");

        private String name;

        BrowseEventType(String name) {
            this.name = name;
        }

        static String eventName(BrowseEventType type) {
            return type.name;
        }

        public String getName() {
            return name;
        }
    }

    public BrowseEvent(BrowseEventType type, PayloadEvent payload) {
        super(BrowseEventType.eventName(type), payload);
    }

    @Override
    protected EventCategory getCategory() {
        return EventCategory.BROWSE_EVENT;
    }

    public enum BrowseParam {
        TERM("term"),
        FILTER("filter"),
        RESULTS("results"),
        RESULTS_BY_TYPE("resultsByType"),
        MOVIES("movies"),
        TV("tv"),
        MATCHES("matches"),
        NEWS("news"),
        COMPETITIONS("competitions"),
        TRAILERS("trailers"),
        PEOPLE("people");

        private String value;

        BrowseParam(String value) {
            this.value = value;
        }

        /**
         * Returns the key string rather than the constant name, so RESULTS_BY_TYPE prints as
         * resultsByType when used as a payload key.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
