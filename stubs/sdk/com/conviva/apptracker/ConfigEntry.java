/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The config of one namespace; a null config releases that namespace's tracker. */
public class ConfigEntry {
    public final String namespace;
    public final String customerKey;
    public final String trackerName;
    public final List<TrackerOption> config;

    public ConfigEntry(String namespace, String customerKey, String trackerName, TrackerOption[] options) {
        this.namespace = namespace;
        this.customerKey = customerKey;
        this.trackerName = trackerName;
        this.config = options == null ? null : new ArrayList<>(Arrays.asList(options));
    }

    public List<TrackerOption> getOptions() {
        return config == null ? new ArrayList<>() : config;
    }
}
