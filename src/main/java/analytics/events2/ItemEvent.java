/*
 * Builds analytics events for item interactions. The constructor turns an ItemAction into its
 * fixed event-name string and passes it, with the payload, to the BaseEvent constructor.
 * getEventType tags every instance with the item category. ItemKey supplies the string keys, which
 * toString returns as wire text.
 */
package analytics.events2;

import app.payload.PayloadEvent;

public class ItemEvent extends BaseEvent {

    /**
     * The argument to super is evaluated first, so a null action throws NullPointerException
     * inside nameOf before the superclass constructor runs.
     */
    public ItemEvent(ItemAction action, PayloadEvent eventPayload) {
        super(ItemAction.nameOf(action), eventPayload);
    }

    @Override
    protected EventCategory getEventType() {
        return EventCategory.ITEM_EVENT;
    }

    public enum ItemAction {
        ITEM_VIEWED("bein_item_viewed"),
        ITEM_FOCUSED("bein_item_focused"),
        ITEM_CLICKED("bein_item_clicked"),
        ITEM_DETAIL_VIEWED("bein_item_detail_viewed"),
        ITEM_WATCHED("bein_item_watched"),
        ITEM_WATCH_CLICK("bein_item_watch_click"),
        ITEM_ACTIONED("bein_item_actioned"),
        ITEM_BOOKMARKED("bein_item_bookmarked"),
        ITEM_RATED("bein_item_rated"),
        ITEM_OFFERED("bein_item_offered"),
        ITEM_RENTED("bein_item_rented"),
        ITEM_OWNED("bein_item_owned"),
        ITEM_MENU_LANGUAGE_CLICKED("bein_menu_item_clicked"),
        ITEM_HORIZONTAL_MENU_CLICKED("bein_horizontal_menu_item_clicked"),
        ITEM_VERTICAL_MENU_CLICKED("bein_vertical_menu_item_clicked");

        private String name;

        ItemAction(String name) {
            this.name = name;
        }

        /**
         * Reads the private field directly and is package-private, so only classes in this package
         * can call it; other code uses getName, which returns the same string.
         */
        static String nameOf(ItemAction action) {
            return action.name;
        }

        public String getName() {
            return name;
        }
    }


    public enum ItemKey {
        POSITION("position"),
        IMAGE("image"),
        IS_BOOKMARKED("isBookMarked"),
        RATING("rating"),
        OFFER("offer"),
        PROFILE_DELETED("Profile Deleted"),
        CHANGE_PIN("Pin changed"),
        ACTION("action"),
        LABEL("label"),
        VALUE("value"),
        TITLE("title"),
        TYPE("type"),
        SKU("sku"),
        PRICE("price"),
        CURRENCY("currency"),
        CLICK("bein_click");

        private String value;

        ItemKey(String name) {
            this.value = name;
        }

        /**
         * Returns the mapped text rather than the constant name, so IS_BOOKMARKED prints as
         * isBookMarked and PROFILE_DELETED as Profile Deleted; name() still gives the Java
         * identifier.
         */
        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }


}
