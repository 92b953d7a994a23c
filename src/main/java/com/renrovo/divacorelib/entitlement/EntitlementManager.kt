/*
 * Runs periodic entitlement heartbeats for the current video through a main-looper Handler and
 * publishes heartbeat failures on a shared flow. setVideoMetadata must come first, because
 * requestEntitlement returns without calling back when no metadata or source is set, which also
 * ends the tick chain. Each tick asks the provider for a heartbeat check, records any failure,
 * then reschedules, and a recorded error blocks all further scheduling until reset clears it.
 * Provider configuration changes start or stop the heartbeat as the interval crosses zero.
 */
package com.renrovo.divacorelib.entitlement

import android.os.Handler
import android.os.Looper
import android.util.Log
import config.AppConfiguration
import com.renrovo.divacorelib.entitlement.EntitlementObservable as EntitlementProvider
import com.renrovo.divacorelib.models.VideoMetadataClean
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.Call

class EntitlementManager(
    val entitlementProvider: EntitlementProvider,
    scope: CoroutineScope
) {
    var token: String? = null
    private var videoMetadata: VideoMetadataClean? = null
    var isHeartBeatActive: Boolean = false
    /**
     * Epoch-millisecond deadline of the pending tick; while set, a reschedule waits only the
     * remainder rather than a full interval.
     */
    var nextHeartBeatTime: Long? = null
    /**
     * Error from the latest failed check of either kind; cleared at the start of each request, and
     * while set no tick is scheduled.
     */
    var entitlement: EntitlementError? = null
    private var request: Call? = null

    var configuration: AppConfiguration = AppConfiguration.default
    /**
     * Last provider interval in milliseconds, compared with each new config to detect the change
     * from off to on.
     */
    var heartBeatInterval: Long = 0L

    private val heartBeatErrorFlow: MutableSharedFlow<EntitlementError> = MutableSharedFlow()
    private val publicHeartBeatErrorFlow: SharedFlow<EntitlementError> = heartBeatErrorFlow

    /**
     * Emits only when the value becomes a different non-null error object; clearing to null
     * publishes nothing.
     */
    var heartBeatError: EntitlementError? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue != newValue && newValue != null) {
            scope.launch {
                heartBeatErrorFlow.emit(newValue)
            }
        }
    }

    /**
     * Ticks and request callbacks run on the main thread; throws if the main looper is null.
     */
    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper() ?: throw Exception())
    }

    init {
        heartBeatInterval = entitlementProvider.state.heartBeatInterval
        entitlementProvider.add(object: EntitlementListener {
            // Restarts only when the interval goes from off to on; e.g. 0 to 30000 restarts, 30000
            // to 0 stops, and 30000 to 60000 leaves the schedule running. restartHeartBeat runs
            // before heartBeatInterval is updated, so that first schedule reads the provider's
            // state interval.
            override fun onChanged(conf: EntitlementConfiguration) {
                if (heartBeatInterval <= 0 && conf.heartBeatInterval > 0) {
                    restartHeartBeat()
                } else if (conf.heartBeatInterval <= 0) {
                    stopHeartBeat()
                }
                heartBeatInterval = conf.heartBeatInterval
            }
        })
    }

    companion object {
        const val TAG = "EntitlementManager"
    }

    fun getEntitlementFlow() = publicHeartBeatErrorFlow

    /**
     * Stops ticking and clears both errors so a later start can schedule again.
     */
    fun reset() {
        stopHeartBeat()
        entitlement = null
        heartBeatError = null
    }

    /**
     * Unlike restartHeartBeat, keeps any pending deadline and does not check isHeartBeatAllowed.
     */
    fun startHeartBeat() {
        if (heartBeatError != null) return
        if (entitlement != null) return
        isHeartBeatActive = true
        scheduleHeartBeat()
    }

    /**
     * Clears the heartbeat error and deadline for a full interval; entitlement is not cleared, so
     * a recorded check failure still blocks scheduling.
     */
    fun restartHeartBeat() {
        stopHeartBeat()
        heartBeatError = null
        nextHeartBeatTime = null
        if (!isHeartBeatAllowed()) {
            Log.d(TAG, "Heartbeat is disabled")
            return
        }
        isHeartBeatActive = true
        scheduleHeartBeat()
    }

    fun stopHeartBeat() {
        isHeartBeatActive = false
        // Drops every pending post on this handler, not only ticks.
        mainHandler.removeCallbacksAndMessages(null)
        request?.cancel()
    }

    private fun scheduleHeartBeat() {
        val now = Date().time
        if (heartBeatError != null) return
        if (entitlement != null) return

        val minimumHeartBeatInterval: Long = 5 * 1000L

        val hbInterval = if (heartBeatInterval > 0) {
            heartBeatInterval
        } else {
            // fall back to the provider's configured interval
            entitlementProvider.state.heartBeatInterval
        }

        // At least five seconds: a 2000 ms interval gives 5000 and 30000 gives 30000. A pending
        // deadline overrides it, so one 12000 ms ahead gives 12000 and a passed one gives 0.
        var interval = minimumHeartBeatInterval.coerceAtLeast(hbInterval)
        if (nextHeartBeatTime != null) {
            interval = (nextHeartBeatTime!! - now).coerceAtLeast(0)
        }

        nextHeartBeatTime = Date().time + interval
        mainHandler.postDelayed({ heartBeatTick() }, interval)
    }

    private fun heartBeatTick() {
        // Checked again in the callback, so a stop during the request discards the result and ends
        // the chain.
        if (!isHeartBeatActive) return
        val heartBeatAction = ActionType2.HeartBeatAction
        requestEntitlement(requestType = heartBeatAction) {
            if (!isHeartBeatActive) return@requestEntitlement
            // Clears the deadline so the next delay is a full interval from now.
            nextHeartBeatTime = null

            if (it is EntitlementResult.Failure) {
                // After this, requestEntitlement has also set entitlement, so scheduleHeartBeat
                // returns and ticking stops.
                heartBeatError = it.error
            }

            scheduleHeartBeat()
        }
    }

    fun isHeartBeatAllowed() = entitlementProvider.state.isHeartBeatEnabled()

    fun setVideoMetadata(videoMetadata: VideoMetadataClean) {
        this.videoMetadata = videoMetadata
    }

    /**
     * Uses only the first source. A failed plain entitlement check stops the heartbeat, while a
     * failed heartbeat check only records its error before the callback runs.
     */
    fun requestEntitlement(
        requestType: ActionType2 = ActionType2.EntitlementAction,
        callback: (EntitlementResult) -> Unit
    ) {
        val currentMetadata = videoMetadata ?: return
        val mediaSource = currentMetadata.sources.firstOrNull() ?: return

        // Cleared first so a successful check leaves it null and scheduling can continue.
        entitlement = null
        entitlementProvider.checkEntitlement(requestType, currentMetadata, mediaSource) {
            if (it is EntitlementResult.Failure) {
                entitlement = it.error
                if (requestType is ActionType2.EntitlementAction) {
                    stopHeartBeat()
                }
            }
            callback(it)
        }
    }

    /**
     * Stops ticking and drops the request reference; recorded errors stay until reset.
     */
    fun release() {
        stopHeartBeat()
        request?.cancel()
        request = null
    }

}
