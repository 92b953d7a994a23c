/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics.bridge.EventDispatcher;
import app.analytics.bridge.UrlFilter;

/**
 * One running tracker: it receives the app's network and click events (EventDispatcher) and lifts
 * the block-everything URL filter to the default block list once it runs.
 */
public class TrackerInstance {
    private final String namespace;
    private final Tracker tracker;
    private final Session session = new Session();
    private List<TrackerOption> options;

    public TrackerInstance(Context context, String namespace, String customerKey, String trackerName, List<TrackerOption> options) {
        this.namespace = namespace;
        this.tracker = new Tracker(namespace);
        this.options = new ArrayList<>(options);
        UrlFilter.addBlockedUrls(Collections.emptyList());
        EventDispatcher.INSTANCE.registerCallback(context, (action, data) -> tracker.trackEvent(action, new JSONObject(data)));
    }

    public String getNamespace() {
        return namespace;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public Session getSession() {
        return session;
    }

    public void updateOptions(List<TrackerOption> options) {
        this.options = new ArrayList<>(options);
    }

    public void shutdown() {
        tracker.setEnabled(false);
        session.setActive(false);
        EventDispatcher.INSTANCE.unregisterCallback();
    }
}
