/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

/** A tracker's session: active or not, and the version and source of the config it applies. */
public class Session {
    private boolean active = true;
    private int configVersion;
    private String configSource;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void applyRemoteConfig(RemoteConfig remoteConfig, String source) {
        this.configVersion = remoteConfig.version;
        this.configSource = source;
    }
}
