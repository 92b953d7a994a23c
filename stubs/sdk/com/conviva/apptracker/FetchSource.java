/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

public enum FetchSource {
    DEFAULT,
    CACHED,
    REMOTE,
    FORCE_FETCHED
}
