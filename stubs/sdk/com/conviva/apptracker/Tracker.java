/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Records the events of one namespace. The app pushes its session id through getSubject(); each
 * event carries the latest one.
 */
public class Tracker {
    private final String namespace;
    private final BehaviorSubject<String> subject = BehaviorSubject.create();
    private final List<JSONObject> events = new ArrayList<>();
    private boolean enabled = true;

    Tracker(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Subject<String> getSubject() {
        return subject;
    }

    public synchronized void trackEvent(String name, JSONObject attributes) {
        if (!enabled) {
            return;
        }
        try {
            JSONObject event = new JSONObject().put("name", name).put("attributes", attributes);
            String sessionId = subject.getValue();
            if (sessionId != null) {
                event.put("sessionId", sessionId);
            }
            events.add(event);
        } catch (JSONException e) {
            Logger.error(namespace, "event dropped: " + e.getMessage());
        }
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<JSONObject> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
