/*
 * Defines download lifecycle events as enum constants that carry an event name string, plus
 * DownloadParam keys for payload fields. The constructor passes the constant's name string and the
 * caller's payload to BaseEvent, and getCategory always reports DOWNLOAD_EVENT.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class DownloadEvent extends BaseEvent {

    public enum DownloadEventType {
        DOWNLOAD_INITIATING("bein_download_initiating"),
        DOWNLOAD_PAUSED("bein_download_paused"),
        DOWNLOAD_DOWNLOADED("bein_download_downloaded"),
        DOWNLOAD_CANCEL_ALL("bein_download_cancel_all"),
        DOWNLOAD_RETRY("bein_download_retry"),
        DOWNLOAD_DELETE("bein_download_delete"),
        DOWNLOAD_ERROR("bein_download_error"),
        DOWNLOAD_OPEN_SETTINGS("bein_download_open_settings");

        private String name;

        DownloadEventType(String name) {
            this.name = name;
        }

        static String eventName(DownloadEventType type) {
            return type.name;
        }

        public String getName() {
            return name;
        }
    }

    public DownloadEvent(DownloadEventType type, PayloadEvent payload) {
        super(DownloadEventType.eventName(type), payload);
    }

    @Override
    protected EventCategory getCategory() {
        return EventCategory.DOWNLOAD_EVENT;
    }

    public enum DownloadParam {
        AUTO("auto"),
        ACTION("action"),
        VALUE("value"),
        START_DATE_VALUE("start_date_value"),
        START_TIME_VALUE("start_time_value");

        private String value;

        DownloadParam(String value) {
            this.value = value;
        }

        /**
         * Yields the lower-case key string rather than the enum name, so START_DATE_VALUE prints
         * as start_date_value when used as a payload key. Each constant maps to a distinct key.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
