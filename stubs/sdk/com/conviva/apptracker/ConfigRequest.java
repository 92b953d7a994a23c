/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

/** Where the remote config is read from; "default" means the built-in config. */
public class ConfigRequest {
    public final String url;
    public final HttpMethod method;

    public ConfigRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }
}
