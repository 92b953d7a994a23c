/*
 * Shares image downloads by URL. Each URL maps to an immutable Bag that holds a Stream of waiting
 * callbacks, the network Call, the bitmap and a state, and a Bag changes only by copy and
 * reinsertion. The first load starts the request, loads made while it is pending subscribe to the
 * same stream, and loads made after completion get the stored bitmap at once. Results are handled
 * on the main handler and are dropped when the map no longer holds the same stream.
 */
package com.renrovo.divamobilelib.utils

import android.graphics.Bitmap
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import java.io.IOException
import app.logging2.Logger
import okhttp3.Call
import okhttp3.Response

class Downloader : Disposable {
    data class Bag(
        val event: Stream<Bitmap?> = Stream(),
        val call: Call? = null,
        val bitmap: Bitmap? = null,
        val state: LoadState = LoadState.none
    )

    enum class LoadState { none, pending, complete }

    private val map = mutableMapOf<String, Bag>()

    fun load(url: String, cb: (Bitmap?) -> Unit) {
        val loadEntry = getOrCreateEntry(url)
        when (loadEntry.state) {
            LoadState.none -> {
                loadEntry.event.subscribe(this) { cb(it) }
                Logger.debug("Begin downloading $url")
                // copy keeps the same event stream, so the subscription made just above still
                // receives the result.
                map[url] = loadEntry.copy(call = NetworkClient.loadImage(url) { e, response, bitmap ->
                    BackgroundDispatcher.mainHandler.post {
                        // Compares stream identity, so a response for an entry that cancelAll
                        // removed or that was replaced cannot complete a newer entry.
                        if (map[url]?.event === loadEntry.event) onDownloaded(url, e, response, bitmap)
                    }
                }, state = LoadState.pending)
            }
            LoadState.pending -> {
                Logger.debug("Waiting download $url")
                loadEntry.event.subscribe(this) { cb(it) }
            }
            LoadState.complete -> {
                Logger.debug("Already present $url")
                cb(loadEntry.bitmap)
            }
        }
    }

    /** Other name its callers use for load. */
    fun download(url: String, cb: (Bitmap?) -> Unit) = load(url, cb)

    private fun getOrCreateEntry(url: String) : Bag {
        var loadEntry = map[url]
        if (loadEntry != null)
            return loadEntry

        loadEntry = Bag()
        map[url] = loadEntry

        return loadEntry
    }

    private fun onDownloaded(url: String, e: IOException?, response: Response?, bitmap: Bitmap?) {
        val loadEntry = map[url] ?: return
        // A failed download gives a null bitmap but still marks the entry complete, so later loads
        // of that URL get null at once without retrying.
        val updated = loadEntry.copy(bitmap = bitmap, state = LoadState.complete)
        BackgroundDispatcher.mainHandler.post {
            if (map[url]?.event !== updated.event) return@post
            map[url] = updated
            Logger.debug("Finished downloading $url")
            updated.event.emit(bitmap)
            // Removing subscribers after emitting means each callback fires once.
            updated.event.unsubscribeOwner(this)
        }
    }

    override fun dispose() {
        cancelAll()
    }

    /**
     * Disposes every stream and cancels every call, then empties the map so the next load of any
     * URL starts a fresh download.
     */
    fun cancelAll() {
        map.forEach {
            it.value.event.unsubscribeOwner(this)
            it.value.event.dispose()
            it.value.call?.cancel()
        }
        map.clear()
    }
}
