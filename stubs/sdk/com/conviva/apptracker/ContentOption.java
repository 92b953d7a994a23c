/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

/** Names the content the tracker reports for, e.g. the app's platform. */
public class ContentOption implements TrackerOption {
    public final String name;

    public ContentOption(String name) {
        this.name = name;
    }
}
