/*
 * Holds an analytics event's name, payload and category. The constructor fixes the category
 * through getCategory, which by default defers to getEventType, and that returns null here;
 * setCategory can change it afterwards. getName, getEventName, getAction and getType all return
 * the same name.
 */
package analytics.events2;

import app.payload.PayloadEvent;

/**
 * An analytics event: its wire name, its category and the payload sent with it. Subclasses give
 * the category by overriding getCategory or getEventType.
 */
public abstract class BaseEvent {

    /**
     * Each constant holds its label, e.g. USER_EVENT gives "User Event" from getCategory.
     */
    public enum EventCategory {
        APP_EVENT("App Event"),
        BROWSE_EVENT("Browse Event"),
        ITEM_EVENT("Item Event"),
        PLAYBACK_EVENT("Playback Event"),
        USER_EVENT("User Event"),
        SUBSCRIPTION_EVENT("Subscription Event"),
        DOWNLOAD_EVENT("Download Event"),
        SERVICE_ERROR_EVENT("Service Error Event"),
        RUNTIME_ERROR_EVENT("Runtime Error Event"),
        BEIN_HIGHLIGHT_VIDEO_EVENT("Highlight Video Event");

        private final String category;

        EventCategory(String category) {
            this.category = category;
        }

        public String getCategory() {
            return category;
        }
    }

    private final String name;
    private PayloadEvent payload;
    private EventCategory eventCategory;

    protected BaseEvent(String name, PayloadEvent payload) {
        this.name = name;
        this.payload = payload;
        // This calls an overridable method from the constructor, so a subclass override runs
        // before the subclass's own fields are set and must not read them.
        this.eventCategory = getCategory();
    }

    protected EventCategory getCategory() {
        return getEventType();
    }

    protected EventCategory getEventType() {
        // With neither method overridden and no setCategory call, the category stays null.
        return null;
    }

    protected void setCategory(EventCategory eventCategory) {
        this.eventCategory = eventCategory;
    }

    public EventCategory getEventCategory() {
        return eventCategory;
    }

    public String getName() {
        return name;
    }

    public String getEventName() {
        return name;
    }

    public String getAction() {
        return name;
    }

    public String getType() {
        return name;
    }

    public PayloadEvent getPayload() {
        return payload;
    }

    public void setPayload(PayloadEvent payload) {
        this.payload = payload;
    }
}
