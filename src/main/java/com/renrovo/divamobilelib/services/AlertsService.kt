/*
 * Decides which play-by-play alert, if any, is currently shown. receiveSettings enables the
 * service, and start runs the AlertsProvider poller, whose data replaces the alerts list, plus a
 * one-second repeating timer that calls currentPbpUpdate. While an alert is current, a tick does
 * nothing; otherwise a pending back alert is promoted, or the first eligible alert is picked on
 * the background handler and published on the main handler, where its id is blacklisted so it is
 * not picked again. Clearing currentPbp through hideAlert or the invalidate methods lets a later
 * tick pick again, and each change is emitted on its stream.
 */
package com.renrovo.divamobilelib.services

import app.logging2.Logger
import com.renrovo.divacorelib.models.AlertsClean
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyAlert
import com.renrovo.divacorelib.pushengine.PushMessageType
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.RepeatingTimer
import java.math.BigDecimal
import java.util.Date
import kotlin.properties.Delegates

class AlertsService(
        val stringResolverService: StringResolverService
) : DivaService() {

    private var eventId: String? = null
    private var settings: AlertsClean? = null

    private val poller = AlertsProvider(stringResolverService)

    // -- alert is visible --
    val alertIsVisibleChange = Stream<Boolean>()
    var alertIsVisible: Boolean by Delegates.observable(false, alertIsVisibleChange)
    var alerts: List<PlayByPlay> = emptyList()

    /**
     * Ids of alerts already made current; reset swaps in a new empty set.
     */
    private var blacklist = hashSetOf<String>()

    private val handlers by lazy {
        BackgroundDispatcher()
    }

    var alertBackChange = Stream<PlayByPlay?>()
    // an alertBack takes precedence over the other alerts on the next current pbp update
    var alertBack: PlayByPlay? by Delegates.observable(null) { _, _, newValue ->
        this.alertBackChange.emit(newValue)
    }

    // -- current alert --
    val currentPbpChange = Stream<Pair<PlayByPlay?, PlayByPlay?>>()
    /**
     * Emits the (old, new) pair only when the value differs, so assigning null twice emits once.
     */
    var currentPbp: PlayByPlay? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            this.currentPbpChange.emit(Pair(oldValue, newValue))
        }
    }
        /**
         * Outside callers can only clear the alert, through hideAlert, currentPbpInvalidate or
         * backAlertInvalidate.
         */
        private set

     // --- task
    val currentPbpUpdateTask = RepeatingTimer()

    // ---------------------------------------------------------------------------------------------
    // METHODS
    // ---------------------------------------------------------------------------------------------

    private fun currentPbpUpdate() {
        Logger.debug("may update current pbp")
        val savedCurrentPbp = this.currentPbp

        // An alert that is still current blocks any new choice until something sets it to null.
        if (savedCurrentPbp != null) {
            // we already have a current pbp
            return
        }

        // this is used to validate advanced conditions for the current pbp
        // we also capture a snapShot of the params to avoid later conflicts with an update thread
        val savedSettings = this.settings ?: return
        val savedAlerts = this.alerts
        // Holds the same set object as the field, so the add on the main handler lands in it.
        val savedBlacklist = this.blacklist
        val savedEventId = this.eventId

        // A pending back alert wins over the polled alerts and is consumed here, so it shows once.
        if (this.alertBack != null) {
            // an alertback is available
            this.currentPbp = this.alertBack
            this.alertBack = null
            return
        } else {
            handlers.backgroundHandler.post {
                // Example: with delayTime 2000, timecode 10000 and validity 5000, the alert
                // qualifies for clock times 12000 through 17000.
                val firstPBP = AlertsService.first(savedAlerts, savedSettings.delayTime.toLong(), Date().time, savedBlacklist, savedEventId)

                if (firstPBP != null) {
                    // The result is applied on the main handler, so currentPbp and its stream
                    // change there and not on the background thread.
                    handlers.mainHandler.post {
                        savedBlacklist.add(firstPBP.idValue)
                        currentPbp = firstPBP
                    }
                }
            }
        }
    }

    private fun receiveAlerts(pbps: List<PlayByPlay>) {
        Logger.debug("may update alerts")
        this.alerts = pbps
    }

    private fun reset() {
        // Stops the poller and the timer but leaves currentPbp as it is.
        this.stop()
        this.blacklist = hashSetOf()
        this.alerts = emptyList()
    }

    // some untility methods
    fun backAlertInvalidate() {
        // Yields null for any body that is not a PlayByPlayBodyAlert, so such a current alert is
        // left in place.
        val body = this.currentPbp?.bodyValue as? PlayByPlayBodyAlert
        // Only the back alert (the reserved alert type) is cleared; other bodies stay.
        if (body != null && PlayByPlayBodyAlert.isReservedType(body)) {
            this.currentPbp = null
        }
    }

    fun backAlertShowIfNeeded() {
        // Runs one update attempt after a one-second delay, apart from the repeating timer.
        this.handlers.mainHandler.postDelayed({ this.currentPbpUpdate() }, 1000L)
    }

    fun currentPbpInvalidate() {
        this.currentPbp = null
    }

    /**
     * Clears the alert after stopping, so the final null is emitted to subscribers before the
     * stream subscriptions are dropped.
     */
    override fun dispose() {
        super.dispose()
        handlers.dispose()

        this.stop()

        this.currentPbp = null
        this.reset()

        this.poller.dataChange.unsubscribeOwner(this)
        this.currentPbpUpdateTask.events.unsubscribeOwner(this)
    }

    fun hideAlert() {
        this.currentPbp = null
    }

    fun receiveSettings(settings: AlertsClean) {
        val newSettings = settings

        // A blank alertsPath leaves the old settings in place and adds no subscriptions, so start
        // then uses whatever was set before.
        if (!newSettings.alertsPath.trim().isEmpty()) {
            this.settings = newSettings

            // handling alert and timer subscriptions
            this.poller.dataChange.subscribe(this) { x ->
                this.receiveAlerts(x)
            }

            this.currentPbpUpdateTask.events.subscribe(this) { _ ->
                this.currentPbpUpdate()
            }
        }
    }

    fun receiveVideoMetadata(videoMetadata: VideoMetadataClean) {
        val currenteventId = videoMetadata.eventId
        // An empty event id is stored as null, which first then compares against each alert's own
        // event id.
        this.eventId = if (currenteventId == null || currenteventId.isEmpty()) null else currenteventId
    }

    fun start() {
        // Without settings, start does nothing.
        val settings = this.settings ?: return

        this.poller.start(settings.alertsPath, settings.pollingInterval.toLong())

        // starting the TIMER to expose the current alert
        this.currentPbpUpdateTask.start(1000L)
    }

    fun stop() {
        this.poller.stop()

        // canceling the TIMER to expose the current alert
        this.currentPbpUpdateTask.cancel()
    }

    companion object {
        /**
         * Builds a reserved-type alert with the fixed id "alertback_id", the given video and seek
         * time, and a validity of Long.MAX_VALUE.
         */
        fun backAlert(videoId: String, videoTitle: String, seekTime: Long): PlayByPlay {
            return PlayByPlay("alertback_id",
                    Date(),
                    PushMessageType.ALERT,
                    "",
                    PlayByPlayBodyAlert(
                            PlayByPlayBodyAlert.getReservedType(),
                            "Go Back FTW",
                            videoTitle,
                            "",
                            seekTime,
                            videoId,
                            "",
                            java.lang.Long.MAX_VALUE)
            )
        }

        /**
         * pollingInterval 0 is kept, and any other value below 5000 becomes 5000, so 1200 becomes
         * 5000; displayTime below 3000 becomes 3000; path and delay are copied.
         */
        fun checkSettingsValue(values: AlertsClean): AlertsClean {
            return AlertsClean(
                    values.alertsPath,
                    if (values.pollingInterval == BigDecimal.valueOf(0)) values.pollingInterval else if (values.pollingInterval < BigDecimal.valueOf(5000)) BigDecimal.valueOf(5000) else values.pollingInterval,
                    values.delayTime,
                    if (values.displayTime < BigDecimal.valueOf(3000)) BigDecimal.valueOf(3000) else values.displayTime
            )
        }

        /**
         * Returns the first candidate in list order that has an alert body, is within its window
         * from timecode plus delay to that plus validity, has a body event id different from
         * eventId, and is not blacklisted; otherwise null.
         */
        fun first(candidates: List<PlayByPlay>, delay: Long, currentTime: Long, blacklist: HashSet<String> = HashSet(), eventId: String? = null): PlayByPlay? {
            return candidates.firstOrNull { pbp ->
                val body = if (currentTime >= pbp.timecodeValue.time + delay) pbp.bodyValue as? PlayByPlayBodyAlert else null

                body != null &&
                        currentTime <= pbp.timecodeValue.time + delay + body.validityValue &&
                        eventId != (body.eventIdValue) &&
                        !blacklist.contains(pbp.idValue)
            }
        }
    }
}
