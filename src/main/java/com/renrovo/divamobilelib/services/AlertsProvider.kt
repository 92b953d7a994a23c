/*
 * Polls a URL for a JSON array of play-by-play items, keeps the alerts sorted by timecode and
 * emits them through dataChange on the main thread. start clears any earlier chain, each finished
 * response schedules the next request after interval ms, and stop ends the chain.
 */
package com.renrovo.divamobilelib.services

import android.os.Handler
import android.os.Looper

import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyAlert
import com.renrovo.divacorelib.pushengine.PlayByPlayParser
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.toIterable

import okhttp3.Call

import org.json.JSONArray
import org.json.JSONObject

class AlertsProvider(
    val stringResolverService: StringResolverService,
) {
    val main: Handler by lazy { Handler(Looper.getMainLooper() ?: throw Exception()) }
    private var call: Call? = null
    private var active = false
    private var url = ""
    private var interval = -1L
    // Bumped by stop(), so a callback of a stopped chain (a cancelled call included) does nothing.
    private var round = 0

    val dataChange = Stream<List<PlayByPlay>>()

    private fun poll() {
        // Snapshot compared in the callback, so a response that arrives after a stop or a restart
        // is dropped.
        val round = this.round
        call = NetworkClient.getAsyncOnThread(stringResolverService.resolve(url), { _, _, txt ->
            if (active && round == this.round) {
                try {
                    val list = parse(txt)
                    main.post {
                        dataChange.emit(list)
                    }
                } catch (e: Exception) {
                    // errors are ignored; polling goes on
                }
                // A zero or negative interval means a single request with no repeat.
                if (interval > 0) {
                    main.postDelayed({ poll() }, interval)
                }
            }
        }, false)
    }

    fun start(url: String, interval: Long) {
        this.stop()
        this.url = url
        this.interval = interval
        // A blank URL leaves the provider stopped, with url and interval still stored.
        if (url.trim().isEmpty()) {
            return
        }
        active = true
        this.poll()
    }

    fun stop() {
        active = false
        round++
        main.removeCallbacksAndMessages(null)
        this.call?.cancel()
        this.call = null
    }

    companion object {
        /**
         * Throws on text that is not a JSON array; entries that are not objects, or that
         * PlayByPlayParser returns null for, are skipped.
         */
        fun parse(txt: String): List<PlayByPlay> {
            return JSONArray(txt)
                .toIterable()
                .filterIsInstance<JSONObject>()
                .mapNotNull { PlayByPlayParser.parse(it) }
                .filter { it.bodyValue is PlayByPlayBodyAlert }
                .sortedBy { it.timecodeValue }
        }
    }
}
