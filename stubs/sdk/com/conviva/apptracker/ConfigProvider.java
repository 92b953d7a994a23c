/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

import android.content.Context;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import java.util.List;

/**
 * Gives the registry its config. No config server can be reached here, so every fetch answers
 * with the built-in entries (FetchSource.DEFAULT), cached for the default interval.
 */
public class ConfigProvider {
    private static final int DEFAULT_CACHE_INTERVAL_SEC = 1800;

    private final ConfigRequest request;
    private final String customerKey;
    private final String trackerName;
    private final List<ConfigEntry> defaultEntries;

    public ConfigProvider(ConfigRequest request, String customerKey, String trackerName, List<ConfigEntry> defaultEntries) {
        this.request = request;
        this.customerKey = customerKey;
        this.trackerName = trackerName;
        this.defaultEntries = defaultEntries;
    }

    /** shouldInit: bit 4 set when the cache interval elapsed; with it clear nothing is fetched. */
    public void fetch(Context context, int shouldInit, Consumer<Pair<RemoteConfig, FetchSource>> callback) {
        if ((shouldInit & 0b100) == 0) {
            return;
        }
        callback.accept(new Pair<>(new RemoteConfig(defaultEntries, DEFAULT_CACHE_INTERVAL_SEC, 0, request.url), FetchSource.DEFAULT));
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getTrackerName() {
        return trackerName;
    }
}
