/*
 * Polls a push collection in two steps. fetchSentinel reads a small game clock (the sentinel) and
 * onSentinel compares its period with the previous one. On the first clock, or when the period
 * changes, getFull downloads the whole collection, and onFull parses its "c" array on the
 * background handler, then passes the payloads to callback on the main handler. Each step calls
 * reschedule, which posts the next sentinel fetch after the configured timeout. Polling ends when
 * stopPolling sets the stopped flag or when a clock arrives with second equal to 0.
 */
package com.renrovo.divamobilelib.services.PushEngine

import android.os.Handler
import android.os.Looper
import com.renrovo.divacorelib.pushengine.GameClock
import com.renrovo.divacorelib.pushengine.GameClockParser
import com.renrovo.divacorelib.pushengine.PushConfig
import com.renrovo.divacorelib.pushengine.PushMessageParser
import com.renrovo.divacorelib.pushengine.UrlBuilder
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import app.logging2.Logger
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

internal class PushCollection(val handlers: BackgroundDispatcher,
                              val collectionName: String,
                              val scope: String,
                              val configUrl: String,
                              val config: PushConfig,
                              val resolver: StringResolverService) {

    var callback : ((List<JSONObject>) -> Unit)? = null

    var handler: Handler = Handler(Looper.getMainLooper())

    var sentinelCall: Call? = null
    var fullCall: Call? = null

    var sentinel: GameClock? = null

    var stopped = AtomicBoolean(false)

    fun getResolvedUrl(type: UrlBuilder.PathType): String {
        // The latest sentinel's clockText goes into the URL, or "" before any sentinel has been
        // read.
        return resolver.resolve(UrlBuilder.buildUrl(resolver.resolve(collectionName),
                                                    resolver.resolve(scope),
                                                    type,
                                                    config,
                                                    resolver.resolve(configUrl),
                                                    sentinel?.clockText ?: ""))
    }

    fun getTimeout(collectionName: String): Int {
        var timeout = 5000
        config.timeouts.entries.forEach {
            // The name match ignores case. If several keys match, the last one wins; with no match
            // the delay is 5000 ms.
            if (it.key.equals(collectionName, true)) timeout = it.value.toInt()
        }
        return timeout
    }

    fun onFull(text: String) {
        handlers.backgroundHandler.post {
            try {
                val jArray = ArrayList<JSONObject>()
                val json = JSONObject(text)

                val cs = json.getJSONArray("c")
                val len = cs.length() - 1

                // An empty "c" array gives len = -1, so the range 0..-1 is empty and the callback
                // gets an empty list.
                for (i in 0 .. len) {
                    val record = cs.getJSONObject(i)
                    val pushMessage = PushMessageParser.parsePushMessage(record)
                    jArray.add(i, pushMessage.payload)
                }

                // Exceptions thrown by the callback are printed here and do not stop polling.
                handlers.mainHandler.post {
                    try {
                        callback?.invoke(jArray)
                    }
                    catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            catch (jex: JSONException) {
                // After a parse error no callback runs; polling still goes on, because getFull has
                // already rescheduled.
                Logger.error("json parse exception")
            }
        }
    }

    fun onSentinel(text: String)
    {
        try {
            val json = JSONObject(text)
            val clock = GameClockParser.parseGameClock(json)

            // Detect change only on period.
            val changed = !(sentinel != null && sentinel!!.period == clock.period)

            sentinel = clock
            if (changed) {
                // getFull reschedules from its own response, so the loop continues on this branch
                // too.
                getFull()
            }
            else {
                reschedule()
            }
        } catch (e: JSONException) {
            Logger.error("json parse exception")
            reschedule()
        }
    }

    fun reschedule() {
        if (stopped.get()) {
            Logger.debug("sentinel background stop")
            return
        }

        // A clock whose second is 0 ends the polling loop for good, until startPolling is called
        // again.
        if (sentinel != null && sentinel!!.second == 0) {
            Logger.debug("sentinel closed")
            return
        }

        // Clears any pending post, so at most one delayed sentinel fetch is waiting at a time.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            if (!stopped.get()) fetchSentinel()
        }, getTimeout(collectionName).toLong())
    }

    fun getFull() {
        val url = getResolvedUrl(UrlBuilder.PathType.FULL)

        fullCall = NetworkClient.getAsync(url) { error, response, body ->
            fullCall = null
            // The next poll is scheduled whether or not the full fetch succeeded.
            reschedule()
            if (error == null && response != null && body != null) {
                onFull(body!!) // Already calls a handler
            }
        }
    }

    fun startPolling() {
        // Cancels in-flight calls and pending posts first, so a restart does not leave two polling
        // loops.
        stopPolling()

        stopped.set(false)
        fetchSentinel()
    }

    fun stopPolling() {
        // While this flag is set, every later reschedule or delayed post returns without fetching.
        stopped.set(true)
        sentinelCall?.cancel()
        fullCall?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    fun fetchSentinel() {
        val url = getResolvedUrl(UrlBuilder.PathType.SENTINEL)

        sentinelCall = NetworkClient.getAsync(url) { error, response, body ->
            sentinelCall = null
            // A failed or empty sentinel response only waits one timeout and tries again; the
            // stored sentinel is unchanged.
            if (error != null || response == null || body == null) {
                reschedule()
                return@getAsync
            }

            onSentinel(body)
        }
    }
}
