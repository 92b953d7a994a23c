/*
 * Declares one tracking method for each event type from analytics.events2. Each method takes a
 * single event object and returns nothing, so implementations decide how the event is recorded or
 * sent. trackCustomEvent takes the base type BaseEvent rather than a specific event class.
 */
package analytics;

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

public interface EventTracker {

    void trackAppEvent(AppEvent appEvent);

    void trackBrowseEvent(BrowseEvent browseEvent);

    void trackCustomEvent(BaseEvent customEvent);

    void trackDownloadEvent(DownloadEvent downloadEvent);

    void trackErrorEvent(ServiceErrorEvent customEvent);

    void trackHighlightVideoEvent(HighlightVideoEvent itemPlayEvent);

    void trackItemEvent(ItemEvent analyticsEvent);

    void trackPlaybackEvent(PlaybackEvent playbackEvent);

    void trackSubscriptionEvent(SubscriptionEvent subscriptionEvent);

    void trackUserEvent(UserEvent analyticEvent);
}
