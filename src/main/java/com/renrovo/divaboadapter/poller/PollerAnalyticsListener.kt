/*
 * Turns player analytics events into poller calls: a start or play event starts polling once, and
 * an error or close event stops it only if it was started.
 */
package com.renrovo.divaboadapter.poller

import analytics.events.AnalyticsEvent
import player.events.NoOpPlayerListener

class PollerAnalyticsListener(private val startPoller: () -> Unit,
                              private val stopPoller: () -> Unit) : NoOpPlayerListener() {

    /**
     * Keeps a play event that follows a start event from starting the poller twice.
     */
    private var started = false

    override fun onAnalyticsCallback(event: AnalyticsEvent) {
        when (event.type) {
            "video_start", "video_play" -> {
                if (!started) {
                    started = true; startPoller()
                }
            }

            "video_error",
            "video_drm_error",
            "entitlement_error",
            "video_close" -> {
                if (started) {
                    stopPoller(); started = false
                }
            }
        }
    }
}
