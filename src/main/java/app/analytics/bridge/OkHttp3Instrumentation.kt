/*
 * Captures OkHttp traffic through one shared interceptor that attachInterceptor installs on a copy
 * of a client. For each call the interceptor starts a Timer, lets the request proceed and passes
 * the request, the response or the error message to sendNetworkEvent. That method drops URLs that
 * UrlFilter blocks and stops the timer. It gathers the URL, method, status, headers and, under
 * UrlFilter's switches, small text bodies. It then merges in UrlFilter's config through
 * EventBuilder and dispatches one network event. UrlFilter's lock guards the block check and the
 * attribute merge.
 */
package app.analytics.bridge

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.util.Locale

class OkHttp3Instrumentation {
    companion object {
        val className: String = OkHttp3Instrumentation::class.java.getSimpleName()
        /**
         * A single instance is shared by every client, so attachInterceptor can find and replace
         * it by identity. Failures while getting the request or creating the timer are printed
         * rather than thrown.
         */
        private val interceptor = Interceptor { chain: Interceptor.Chain ->
            var request: Request? = null
            var timer: Timer? = null
            try {
                request = chain.request()
                timer = Timer()
            } catch (err: Exception) {
                err.printStackTrace()
            }
            try {
                // On success the event is sent before the response goes back up the chain; if no
                // timer was created, a new Timer is used.
                request?.let { req -> chain.proceed(req).also { sendNetworkEvent(req, it, timer ?: Timer(), null) } }!!
            } catch (err: Exception) {
                err.printStackTrace()
                // On failure an event carrying the error message is sent, then the exception is
                // rethrown so the caller still sees it.
                request?.let { sendNetworkEvent(it, null, timer ?: Timer(), err.message) }
                throw err;
            }
        };

        @JvmStatic
        fun attachInterceptor(client: OkHttpClient): OkHttpClient {
            return try {
                val cloned = client.newBuilder();
                // Removing before adding keeps the interceptor from appearing twice when a client
                // that already has it is passed in again; any failure returns the client
                // unchanged.
                cloned.interceptors().remove(interceptor)
                cloned.interceptors().add(interceptor)
                cloned.build()
            } catch (err: Exception) {
                err.printStackTrace()
                client
            }
        }

        /**
         * Each step sits in its own try block, so a failure in one part leaves later fields empty
         * or at their defaults instead of losing the event; only a blocked URL or a failed block
         * check or timer stop ends it early.
         */
        fun sendNetworkEvent(
            request: Request,
            res: Response?,
            timer: Timer,
            errMsg: String?
        ) {
            val requestHeader = HashMap<String, String?>()
            val responseHeader = HashMap<String, String?>()
            try {
                synchronized(UrlFilter.getLock()) {
                    if (UrlFilter.isBlocked(request.url.toString())) {
                        Tracker.track(className, "Blocked : " + request.url)
                        return
                    }
                }
                // The timer is stopped after the block check, so for a completed call the duration
                // covers chain.proceed plus that check.
                timer.stop()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            var responseCode = 0
            var contentLength: Long = 0
            var rsbMediaType: String? = null
            try {
                if (res != null) {
                    responseCode = res.code
                    val rb = res.body
                    // contentLength() gives -1 when the size is unknown, which keeps the response
                    // body out of capture under the 1..10000 rule.
                    if (rb != null) contentLength = rb.contentLength()
                    if (rb != null) {
                        val mediaType = rb.contentType()
                        if (mediaType != null) rsbMediaType = mediaType.toString()
                    }
                }
            } catch (e: Exception) {
                contentLength = 0
                e.printStackTrace()
            }
            var targetUrl: String? = null
            var method: String? = null
            var rqb: String? = null
            try {
                targetUrl = request.url.toUrl().toString()
                method = request.method
                val body = request.body
                var requestSize: Long = 0
                var rqbMediaType: String? = null
                if (body != null) {
                    requestSize = body.contentLength()
                    val mediaType = body.contentType()
                    if (mediaType != null) rqbMediaType = mediaType.toString()
                }
                // The request body is captured only when UrlFilter.getEnabled() is set, the type is
                // JSON or text/plain, and the size is 1..10000 bytes. Zero, negative and larger
                // sizes are skipped.
                if (rqbMediaType != null && UrlFilter.getEnabled() && (rqbMediaType!!.contains("json") || rqbMediaType!!.contains(
                        "text/plain"
                    )) && requestSize in 1..10000
                ) {
                    // The body is written into an in-memory buffer and read back as UTF-8 text.
                    val rb = request.newBuilder().build().body
                    val w = Buffer()
                    if (rb != null) {
                        rb.writeTo(w)
                        rqb = w.readUtf8()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Header names are lowercased so keys match regardless of case; when a name
                // repeats, the later value overwrites the earlier one in the map.
                for (i in 0 until request.headers.size) {
                    val k = request.headers.name(i).lowercase(Locale.getDefault())
                    requestHeader.put(k, request.headers.value(i))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (res != null) {
                try {
                    for (i in 0 until res.headers.size) {
                        val k = res.headers.name(i).lowercase(Locale.getDefault())
                        responseHeader.put(k, res.headers.value(i))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var rsb: String? = null
                // The response body gate uses UrlFilter.getResponseBodyEnabled(), not UrlFilter.getEnabled(), with the
                // same type and 1..10000 size rule as the request.
                if (rsbMediaType != null && UrlFilter.getResponseBodyEnabled() && (rsbMediaType!!.contains("json") || rsbMediaType!!.contains("text/plain")) && contentLength in 1..10000) {
                    try {
                        // peekBody copies the body without consuming it, so the caller can still
                        // read the response; the declared-size gate above limits when this copy is
                        // made.
                        rsb = res.peekBody(Long.MAX_VALUE).string()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                try {
                    // Headers of the request that produced the response are merged into the same
                    // map, overwriting same-named entries taken from the original request.
                    res.request.headers.let { headers ->
                        for (header in headers) {
                            requestHeader.put(header.first.lowercase(Locale.getDefault()), header.second)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    val networkEvent = HashMap<String , Any?>()
                    if (targetUrl != null) networkEvent["targetUrl"] = targetUrl
                    if (method != null) networkEvent["method"] = method
                    // A duration of zero or less is left out of the event.
                    if (timer.durationMillis > 0.0f) {
                        networkEvent["duration"] = timer.durationMillis
                    }
                    // responseCode starts at 0, so a missing or unreadable status is reported as
                    // 0.
                    if (responseCode >= 0) networkEvent["responseStatusCode"] = responseCode
                    if (rqb != null) networkEvent["rqb"] = rqb
                    if (requestHeader.isNotEmpty())  networkEvent["rqh"] = requestHeader
                    if (rsb != null) networkEvent["rsb"] = rsb
                    if (responseHeader.isNotEmpty())  networkEvent["rsh"] = responseHeader
                    // EventBuilder combines the gathered fields with UrlFilter's config under its
                    // lock, and that combined map is what gets dispatched.
                    val finalEvent = synchronized(UrlFilter.getLock()) { EventBuilder.collectAttributes(networkEvent, UrlFilter.getConfig()) }
                    EventDispatcher.dispatchEvent("com.conviva.network.NETWORK_EVENT", finalEvent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Without a response there are no response headers or body, so only the
                // request-side fields, the duration and status 0 go into the event.
                try {
                    val networkEvent = HashMap<String, Any?>()
                    if (targetUrl != null) networkEvent["targetUrl"] = targetUrl
                    if (method != null) networkEvent["method"] = method
                    if (timer.durationMillis > 0.0f) {
                        networkEvent["duration"] = timer.durationMillis
                    }
                    if (responseCode >= 0) networkEvent["responseStatusCode"] = responseCode
                    if (rqb != null) networkEvent["rqb"] = rqb
                    if (requestHeader.isNotEmpty())  networkEvent["rqh"] = requestHeader
                    val finalEvent = synchronized(UrlFilter.getLock()) { EventBuilder.collectAttributes(networkEvent, UrlFilter.getConfig()) }
                    EventDispatcher.dispatchEvent("com.conviva.network.NETWORK_EVENT", finalEvent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
