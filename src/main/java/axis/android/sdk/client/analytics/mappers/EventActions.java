/*
 * Hands out the event mappers, each built around the same AnalyticsModel and AnalyticsDataMapper
 * this object was given. Callers pick the mapper for the event family they need and then work
 * through it, so every mapper reports through one shared model.
 */
package axis.android.sdk.client.analytics.mappers;

import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.analytics.mappers.event.AppEventMapper;
import axis.android.sdk.client.analytics.mappers.event.BeinHighlightVideoEventMapper;
import axis.android.sdk.client.analytics.mappers.event.BrowseEventMapper;
import axis.android.sdk.client.analytics.mappers.event.DownloadEventMapper;
import axis.android.sdk.client.analytics.mappers.event.ErrorEventMapper;
import axis.android.sdk.client.analytics.mappers.event.ItemsEventMapper;
import axis.android.sdk.client.analytics.mappers.event.PlaybackEventMapper;
import axis.android.sdk.client.analytics.mappers.event.SubscriptionEventMapper;
import axis.android.sdk.client.analytics.mappers.event.UserEventMapper;

public class EventActions {


    private final AnalyticsModel analyticsModel;
    private final AnalyticsDataMapper analyticsDataMapper;

    /**
     * Both collaborators are kept for the object's lifetime and shared by every mapper built here.
     */
    public EventActions(AnalyticsModel analyticsModel, AnalyticsDataMapper analyticsDataMapper) {
        this.analyticsModel = analyticsModel;
        this.analyticsDataMapper = analyticsDataMapper;
    }

    /**
     * Every getter here builds a new mapper on each call rather than reusing one, so any state a
     * returned mapper holds lives only in that instance; callers that need it again must keep the
     * reference.
     */
    public AppEventMapper getAppEventMapper() {
        return new AppEventMapper(analyticsModel, analyticsDataMapper);

    }

    public BeinHighlightVideoEventMapper getBeinHighlightVideoEventMapper() {
        return new BeinHighlightVideoEventMapper(analyticsModel, analyticsDataMapper);
    }


    public BrowseEventMapper getBrowseEventMapper() {
        return new BrowseEventMapper(analyticsModel, analyticsDataMapper);
    }


    public DownloadEventMapper getDownloadEventMapper() {
        return new DownloadEventMapper(analyticsModel, analyticsDataMapper);
    }


    public ErrorEventMapper getErrorEventMapper() {
        return new ErrorEventMapper(analyticsModel, analyticsDataMapper);
    }


    public ItemsEventMapper getItemsEventMapper() {
        return new ItemsEventMapper(analyticsModel, analyticsDataMapper);
    }


    public PlaybackEventMapper getPlaybackEventMapper() {
        return new PlaybackEventMapper(analyticsModel, analyticsDataMapper);
    }


    public SubscriptionEventMapper getSubscriptionEventMapper() {
        return new SubscriptionEventMapper(analyticsModel, analyticsDataMapper);

    }

    public UserEventMapper getUserEventMapper() {
        return new UserEventMapper(analyticsModel, analyticsDataMapper);

    }
}
