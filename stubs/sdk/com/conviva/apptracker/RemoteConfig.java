/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

import java.util.List;

/** A fetched config: its entries, how long it may be cached, its version and category. */
public class RemoteConfig {
    public final List<ConfigEntry> entries;
    public final int cacheIntervalSec;
    public final int version;
    public final String category;

    public RemoteConfig(List<ConfigEntry> entries, int cacheIntervalSec, int version, String category) {
        this.entries = entries;
        this.cacheIntervalSec = cacheIntervalSec;
        this.version = version;
        this.category = category;
    }
}
