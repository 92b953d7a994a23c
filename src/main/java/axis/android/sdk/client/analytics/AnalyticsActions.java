/*
 * Converts UI analytics requests into event objects through the mapper and delivers each one in
 * two ways. trackEvent asks the model for a pending payload. When one exists, it is attached to
 * the event and posted to the remote API on the io scheduler with the model's partition key, and
 * nothing waits for the result. The event then goes to the service, which hands it to the local
 * providers on the calling thread. Playback events also carry the time elapsed since the last
 * setVideoInitializedTime call.
 */
package axis.android.sdk.client.analytics;

import android.annotation.SuppressLint;

import axis.android.sdk.client.analytics.mappers.AnalyticsEventMapper;

import app.util.TimeUtils;

import analytics.events2.AppEvent;
import analytics.events2.BaseEvent;
import analytics.events2.BrowseEvent;
import analytics.events2.DownloadEvent;
import analytics.events2.HighlightVideoEvent;
import analytics.events2.ItemEvent;
import analytics.events2.PlaybackEvent;
import analytics.events2.SubscriptionEvent;
import analytics.events2.UserEvent;

import app.payload.PayloadEvent;

import axis.log.LogManager;

import io.reactivex.schedulers.Schedulers;

public class AnalyticsActions {
    private final AnalyticsService analyticsService;
    private final AnalyticsModel analyticsModel;
    private final AnalyticsEventMapper analyticsEventMapper;

    /**
     * Start point for the playback wait interval; it stays 0 until setVideoInitializedTime is
     * called.
     */
    private long videoInitialisedTimestamp;

    public AnalyticsActions(AnalyticsService analyticsService, AnalyticsModel analyticsModel, AnalyticsEventMapper analyticsEventMapper) {
        this.analyticsService = analyticsService;
        this.analyticsModel = analyticsModel;
        this.analyticsEventMapper = analyticsEventMapper;
    }

    /**
     * Computed at the moment createPlaybackEvent runs, so the value depends on how long after
     * setVideoInitializedTime the playback event is raised.
     */
    private long getWaitTimeInterval() {
        return TimeUtils.elapsedSince(videoInitialisedTimestamp);
    }

    /**
     * The Disposable returned by subscribe is dropped, which the CheckResult suppression allows,
     * so the send cannot be cancelled from here; synchronized makes concurrent callers fetch
     * payloads and dispatch one at a time.
     */
    @SuppressLint("CheckResult")
    private synchronized void trackEvent(BaseEvent event) {
        // A null from the mapper is skipped silently, with no remote send and no dispatch.
        if (event != null) {
            PayloadEvent payloadEvent = analyticsModel.getPayLoadFromQueue();
            if (payloadEvent != null) {
                // The payload is attached before the local dispatch below, so providers receive
                // the event with its payload already set.
                event.setPayload(payloadEvent);
                analyticsService.trackAnalyticEvents(payloadEvent, analyticsModel.getPartitionKey())
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> { }, AnalyticsActions::logTrackEventFailure);
            }

            // Runs whether or not a payload was found; only the remote send depends on the queue.
            analyticsService.trackEvent(event);
        }
    }

    /**
     * Failures of the remote send are logged at debug level only, without the throwable, and never
     * reach the caller.
     */
    private static void logTrackEventFailure(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().debug("Analytics trigger event failed");
    }

    public void createAppEvent(AppEvent.AppEventType eventType) {
        trackEvent(analyticsEventMapper.addEvent(eventType));
    }

    public void createBeinHighlightsVideo(HighlightVideoEvent.HighlightVideoType action, AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addBeinHighlightVideoEvent(action, analyticsUiModel));
    }

    public void createBrowseEvent(BrowseEvent.BrowseEventType action, AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addBrowseEvent(action, analyticsUiModel, null));
    }

    public void createDownloadEvent(DownloadEvent.DownloadEventType action, AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addDownloadEvent(action, analyticsUiModel));
    }

    public void createErrorEvent(AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addErrorEvent(analyticsUiModel));
    }

    public void createItemEvent(ItemEvent.ItemAction action, AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addItemEvent(action, analyticsUiModel));
    }

    public void createPlaybackEvent(PlaybackEvent.PlaybackAction action, AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addPlaybackEvent(action, analyticsUiModel, getWaitTimeInterval()));

    }

    public void createSubscriptionEvent(SubscriptionEvent.SubscriptionAction action, AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addSubscriptionEvent(action, analyticsUiModel));
    }

    public void createUserEvent(UserEvent.UserEventBuilder action, AnalyticsUiModel analyticsUiModel) {
        trackEvent(analyticsEventMapper.addUserEvent(action, analyticsUiModel));
    }

    public void resetSearchCache() {
        analyticsModel.clearSearchCache();
    }

    public void setVideoInitializedTime(long videoInitialisedTimestamp) {
        this.videoInitialisedTimestamp = videoInitialisedTimestamp;
    }

    /**
     * Both single-purpose overloads pass a null UI model; this one also passes a null app state,
     * which the next overload supplies.
     */
    public void createBrowseEvent(BrowseEvent.BrowseEventType action) {
        trackEvent(analyticsEventMapper.addBrowseEvent(action, null, null));
    }

    public void createBrowseEvent(BrowseEvent.BrowseEventType action, String appState) {
        trackEvent(analyticsEventMapper.addBrowseEvent(action, null, appState));
    }
}
