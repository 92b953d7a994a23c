/*
 * Checks the fixed mappings in the events2 classes without Android or a running app: the wire name
 * and category each event reports, and how EventTypeMapper turns service-error and browse types
 * into payload EventTypes. Several enum values map to one payload type, and the assertions pin
 * those many-to-one cases.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import analytics.events2.AppEvent;
import analytics.events2.BaseEvent.EventCategory;
import analytics.events2.BrowseEvent;
import analytics.events2.EventTypeMapper;
import analytics.events2.ItemEvent;
import analytics.events2.ServiceErrorEvent;
import analytics.events2.ServiceErrorEvent.ServiceErrorType;
import analytics.events2.UserEvent;
import app.payload.PayloadEvent.EventType;

/** The rules that turn an analytics action into an event: wire name, category and payload type. */
public class EventRulesTest {

    @Test
    public void eventsCarryTheirWireNameAndCategory() {
        ItemEvent item = new ItemEvent(ItemEvent.ItemAction.ITEM_MENU_LANGUAGE_CLICKED, null);
        // The wire name is fixed by the action, not the enum constant's name.
        assertEquals("bein_menu_item_clicked", item.getName());
        assertEquals(EventCategory.ITEM_EVENT, item.getEventCategory());
        assertEquals(EventCategory.APP_EVENT, new AppEvent(AppEvent.AppEventType.APP_CLOSED).getEventCategory());
        assertEquals(EventCategory.USER_EVENT,
                new UserEvent(UserEvent.UserEventBuilder.USER_SIGNED_OUT, null).getEventCategory());
    }

    @Test
    public void serviceErrorsAreGroupedByCause() {
        // Service errors split by cause: RESOURCE_ERROR stays a service-error event, while
        // CLIENT_ERROR is filed as a runtime error.
        assertEquals(EventCategory.SERVICE_ERROR_EVENT,
                new ServiceErrorEvent(ServiceErrorType.RESOURCE_ERROR, null).getEventCategory());
        assertEquals(EventCategory.RUNTIME_ERROR_EVENT,
                new ServiceErrorEvent(ServiceErrorType.CLIENT_ERROR, null).getEventCategory());
        assertEquals(EventType.RESOURCE_ERROR, EventTypeMapper.mapServiceError(ServiceErrorType.RESOURCE_ERROR));
    }

    @Test
    public void pageViewsAndScrollDepthsCollapseIntoOnePayloadType() {
        // Static and dynamic page views both become PAGE_VIEWED, and the 75 percent scroll becomes
        // the generic PAGE_SCROLLED_PERCENTAGE, so the depth is not part of the type.
        assertEquals(EventType.PAGE_VIEWED, EventTypeMapper.mapBrowseEvent(BrowseEvent.BrowseEventType.PAGE_VIEWED_STATIC));
        assertEquals(EventType.PAGE_VIEWED, EventTypeMapper.mapBrowseEvent(BrowseEvent.BrowseEventType.PAGE_VIEWED_DYNAMIC));
        assertEquals(EventType.PAGE_SCROLLED_PERCENTAGE,
                EventTypeMapper.mapBrowseEvent(BrowseEvent.BrowseEventType.PAGE_SCROLLED_PERCENTAGE_75));
        // A null browse type throws NullPointerException instead of mapping to a default.
        assertThrows(NullPointerException.class, () -> EventTypeMapper.mapBrowseEvent(null));
    }
}
