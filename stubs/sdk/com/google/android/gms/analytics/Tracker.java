/*
 * Stand-in for Google Analytics v3's Tracker (see GoogleAnalytics.java): keeps the screen, app
 * name and version that later hits carry, and records each hit that send() dispatches.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&ate", enabled ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void setAppName(String appName) {
        fields.put("&an", appName);
    }

    public void setAppVersion(String appVersion) {
        fields.put("&av", appVersion);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        sentHits.add(hit);
    }

    /** The hits dispatched so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sentHits));
    }
}
