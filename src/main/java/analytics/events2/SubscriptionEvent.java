/*
 * Builds analytics events for the subscription flow. The constructor maps a SubscriptionAction to
 * its event-name string and passes it, with the payload, to BaseEvent. getEventType reports the
 * subscription category. SubscriptionKey holds the payload key strings.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class SubscriptionEvent extends BaseEvent {
    public SubscriptionEvent(SubscriptionAction action, PayloadEvent eventPayload) {
        // A null action throws NullPointerException in nameOf before the superclass constructor is
        // reached.
        super(SubscriptionAction.nameOf(action), eventPayload);
    }

    @Override
    protected EventCategory getEventType() {
        return EventCategory.SUBSCRIPTION_EVENT;
    }

    public enum SubscriptionAction {

        SUBSCRIPTION_CATEGORY_SELECTED("bein_subscription_category_selected"),
        SUBSCRIPTION_PERIOD_SELECTED("bein_subscription_period_selected"),
        SUBSCRIPTION_PACKAGE_SELECTED("bein_subscription_package_selected"),
        SUBSCRIPTION_SHOW_MORE("bein_subscription_show_more"),
        SUBSCRIPTION_INITIATE("bein_subscription_initiate"),
        SUBSCRIPTION_DISMISS("bein_subscription_dismiss"),
        SUBSCRIPTION_SUCCESSFUL("bein_subscription_successful"),
        SUBSCRIPTION_FAILED("bein_user_subscription_failed"),
        /**
         * The trailing comma before the semicolon is legal Java and adds no constant.
         */
        SUBSCRIPTION_VIEW_ITEM_LIST("bein_subscription_view_item_list"),;


        private String name;

        SubscriptionAction(String name) {
            this.name = name;
        }

        static String nameOf(SubscriptionAction action) {
            return action.name;
        }

        public String getName() {
            return name;
        }
    }

    public enum SubscriptionKey {

        AUTO("auto"),
        ACTION("action"),
        VALUE("value"),
        SKU("sku");

        private final String value;

        SubscriptionKey(String name) {
            value = name;
        }

        /**
         * Returns the mapped text, so SKU prints as sku and AUTO as auto wherever the key is
         * turned into a string.
         */
        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

}
