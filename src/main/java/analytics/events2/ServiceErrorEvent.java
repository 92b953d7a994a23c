/*
 * Defines error events whose category depends on the error type. The constructor passes the
 * constant's name string and payload to BaseEvent, then picks a category and hands it to the base
 * via setCategory. ErrorParam supplies the payload keys for error details.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class ServiceErrorEvent extends BaseEvent {

    public enum ServiceErrorType {
        SERVER_ERROR("bein_server_error"),
        CLIENT_ERROR("bein_client_error"),
        SYSTEM_ERROR("bein_system_error"),
        UNKNOWN_ERROR("bein_unknown_error"),
        RESOURCE_ERROR("bein_resource_error");

        private String name;

        ServiceErrorType(String name) {
            this.name = name;
        }

        static String eventName(ServiceErrorType type) {
            return type.name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Assigned only in the constructor, after super returns; getCategory reads this field instead
     * of returning a constant.
     */
    private EventCategory category;

    public ServiceErrorEvent(ServiceErrorType type, PayloadEvent payload) {
        super(ServiceErrorType.eventName(type), payload);

        // Fallback for any constant not listed in the switch below.
        category = EventCategory.SERVICE_ERROR_EVENT;

        // RESOURCE_ERROR and SERVER_ERROR stay SERVICE_ERROR_EVENT, while CLIENT_ERROR,
        // SYSTEM_ERROR and UNKNOWN_ERROR become RUNTIME_ERROR_EVENT. A null type has already
        // thrown inside eventName before this point.
        switch (type) {
            case RESOURCE_ERROR:
            case SERVER_ERROR:
                category = EventCategory.SERVICE_ERROR_EVENT;
                break;

            case CLIENT_ERROR:
            case SYSTEM_ERROR:
            case UNKNOWN_ERROR:
                category = EventCategory.RUNTIME_ERROR_EVENT;
                break;
            default:
                break;
        }
        // Must run after the switch, so that the base receives the resolved category rather than
        // the fallback.
        setCategory(getCategory());
    }

    @Override
    protected EventCategory getCategory() {
        return category;
    }

    public enum ErrorParam {
        TYPE("type"),
        STATUS("status"),
        MESSAGE("message"),
        PATH("path"),
        DATA("data"),
        IS_FATAL("isFatal"),
        CODE("code");

        private String value;

        ErrorParam(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
