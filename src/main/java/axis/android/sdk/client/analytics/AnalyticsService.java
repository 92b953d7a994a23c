/*
 * Fans analytics events out to registered AppEventTracker providers and sends payloads to a remote
 * endpoint. The constructor builds a Retrofit API for the tracking URL, and each provider is
 * initialised with the context and tracking id when it registers. trackEvent picks the typed track
 * method from the event's category. Each typed method calls every registered provider in
 * registration order on the caller's thread. trackAnalyticEvents is separate from this fan-out and
 * returns a Completable that sends nothing until it is subscribed.
 */
package axis.android.sdk.client.analytics;

import android.content.Context;

import axis.android.sdk.analytics.api.AxisAnalyticsApi;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.rx.AppTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import analytics.EventTracker;
import analytics.AppEventTracker;

import analytics.events2.BaseEvent;
import analytics.events2.BrowseEvent;
import analytics.events2.DownloadEvent;
import analytics.events2.HighlightVideoEvent;
import analytics.events2.ItemEvent;
import analytics.events2.PlaybackEvent;
import analytics.events2.AppEvent;
import analytics.events2.ServiceErrorEvent;
import analytics.events2.SubscriptionEvent;
import analytics.events2.UserEvent;

import app.payload.PayloadEvent;

import app.analytics.bridge.OkHttp3Instrumentation;

public class AnalyticsService implements EventTracker {
    /**
     * Copy-on-write list: each dispatch loop iterates over a snapshot, so a provider registered
     * during a dispatch does not disturb it and only receives later events.
     */
    private final List<AppEventTracker> registeredProviders = new CopyOnWriteArrayList<>();
    private AxisAnalyticsApi analyticsApi;
    private final String trackingId;
    private final Context context;

    public AnalyticsService(String trackingUrl, String trackingId, AxisHttpClient axisHttpClient, AxisRetrofit axisRetrofit, Context context) {
        this.context = context;
        buildAnalyticsApi(trackingUrl, axisHttpClient, axisRetrofit);
        this.trackingId = trackingId;
    }

    /**
     * The Retrofit instance uses the client returned by OkHttp3Instrumentation.attachInterceptor
     * for the shared OkHttp client, so remote calls go through that client rather than the bare
     * one.
     */
    private void buildAnalyticsApi(String baseUrl, AxisHttpClient axisHttpClient, AxisRetrofit axisRetrofit) {
        analyticsApi = axisRetrofit
                .getRetrofitBuilder(baseUrl)
                .client(OkHttp3Instrumentation.attachInterceptor(axisHttpClient.getOkHttpClient()))
                .build()
                .create(AxisAnalyticsApi.class);
    }

    public void registerProvider(AppEventTracker provider) {
        // init runs before the duplicate check, so registering the same provider again calls init
        // again even though the provider is not added a second time.
        provider.init(context, trackingId);
        // The lock makes contains and add a single step among concurrent registrations; whether a
        // provider is a duplicate is decided by its equals.
        synchronized (registeredProviders) {
            if (!registeredProviders.contains(provider)) {
                registeredProviders.add(provider);
            }
        }
    }

    /**
     * ignoreElements discards the unwrapped response, so callers only see completion or an error;
     * tag is passed as the second request argument, and AnalyticsActions supplies the partition
     * key there.
     */
    public io.reactivex.Completable trackAnalyticEvents(PayloadEvent body, String tag) {
        return analyticsApi
                .sendAnalyticsEvent(body, tag)
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    @Override
    public void trackAppEvent(AppEvent appEvent) {
        // An exception from one provider ends the loop, so providers after it miss the event; the
        // same holds for every typed method below.
        for (AppEventTracker provider : registeredProviders) {
            provider.trackAppEvent(appEvent);
        }
    }

    @Override
    public void trackBrowseEvent(BrowseEvent browseEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackBrowseEvent(browseEvent);
        }
    }

    @Override
    public void trackCustomEvent(BaseEvent baseEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackCustomEvent(baseEvent);
        }
    }

    @Override
    public void trackDownloadEvent(DownloadEvent downloadEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackDownloadEvent(downloadEvent);
        }
    }

    @Override
    public void trackErrorEvent(ServiceErrorEvent serviceErrorEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackErrorEvent(serviceErrorEvent);
        }
    }

    /**
     * Each branch casts to the class tied to the category, so an event whose class does not match
     * its category throws ClassCastException; a null category makes the switch throw
     * NullPointerException.
     */
    public void trackEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventCategory()) {
            case APP_EVENT:
                trackAppEvent((AppEvent) baseEvent);
                break;
            case BROWSE_EVENT:
                trackBrowseEvent((BrowseEvent) baseEvent);
                break;
            // Both error categories go to trackErrorEvent, so runtime error events must also be
            // ServiceErrorEvent instances.
            case SERVICE_ERROR_EVENT:
            case RUNTIME_ERROR_EVENT:
                trackErrorEvent((ServiceErrorEvent) baseEvent);
                break;
            case ITEM_EVENT:
                trackItemEvent((ItemEvent) baseEvent);
                break;
            case PLAYBACK_EVENT:
                trackPlaybackEvent((PlaybackEvent) baseEvent);
                break;
            case USER_EVENT:
                trackUserEvent((UserEvent) baseEvent);
                break;
            case SUBSCRIPTION_EVENT:
                trackSubscriptionEvent((SubscriptionEvent) baseEvent);
                break;
            case DOWNLOAD_EVENT:
                trackDownloadEvent((DownloadEvent) baseEvent);
                break;
            case BEIN_HIGHLIGHT_VIDEO_EVENT:
                trackHighlightVideoEvent((HighlightVideoEvent) baseEvent);
                break;
            // Categories without a branch throw here rather than being dropped; trackCustomEvent
            // is never chosen by this switch and is reached only by direct calls.
            default:
                throw new IllegalArgumentException("Unsupported event");
        }
    }

    @Override
    public void trackHighlightVideoEvent(HighlightVideoEvent highlightVideoEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackHighlightVideoEvent(highlightVideoEvent);
        }
    }

    @Override
    public void trackItemEvent(ItemEvent itemEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackItemEvent(itemEvent);
        }
    }

    @Override
    public void trackPlaybackEvent(PlaybackEvent playbackEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackPlaybackEvent(playbackEvent);
        }
    }

    @Override
    public void trackSubscriptionEvent(SubscriptionEvent subscriptionEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackSubscriptionEvent(subscriptionEvent);
        }
    }

    @Override
    public void trackUserEvent(UserEvent userEvent) {
        for (AppEventTracker provider : registeredProviders) {
            provider.trackUserEvent(userEvent);
        }
    }
}
