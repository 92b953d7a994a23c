/*
 * Defines the application lifecycle and connectivity events. Each enum constant carries the event
 * name string that is passed up to BaseEvent. App events are built with a null payload and always
 * report the APP_EVENT category.
 */
package analytics.events2;

public class AppEvent extends BaseEvent {

    public enum AppEventType {
        APP_STARTED("bein_app_started"),
        APP_READY("bein_app_ready"),
        APP_SUSPENDED("bein_app_suspended"),
        APP_RESTORED("bein_app_restored"),
        APP_CLOSED("bein_app_closed"),
        APP_TERMINATED("bein_app_terminated"),

        APP_OFFLINE("bein_app_offline"),
        APP_ONLINE("bein_app_online"),

        APP_LANDED_HOME_PAGE("bein_app_landed_home_page");

        private String name;

        AppEventType(String name) {
            this.name = name;
        }

        /**
         * Static lookup used by the constructor; it reads the same field as getName.
         */
        static String eventName(AppEventType type) {
            return type.name;
        }

        public String getName() {
            return name;
        }
    }

    public AppEvent(AppEventType type) {
        super(AppEventType.eventName(type), null);
    }

    @Override
    protected EventCategory getCategory() {
        return EventCategory.APP_EVENT;
    }
}
