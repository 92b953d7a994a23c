/*
 * Replaces HttpURLConnection and HttpsURLConnection objects with wrapper classes unless UrlFilter
 * blocks the URL. It reports a network event with status 0 when wrapping or opening a stream
 * throws. Both public entry points route failures through InstrumentationUtils.wrapWithTryCatch,
 * which rethrows after reporting.
 */
package app.analytics.bridge

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

class UrlConnectionInstrumentation {
    companion object {
        val className : String = UrlConnectionInstrumentation::class.java.simpleName;

        @JvmStatic
        fun wrapConnectionCall(conn: URLConnection): URLConnection {
            return InstrumentationUtils.wrapWithTryCatch(conn.url.toString(), ::buildAndSendEvent) {
                wrapConnection(conn)
            }
        }
        fun wrapConnection(conn : URLConnection): URLConnection {
            var conn = conn
            val url = conn.url
            try {
                if (UrlFilter.isBlocked(url.toString())) {
                    Tracker.track(className, "Blocked : $url")
                } else {
                    // The HTTPS check must come first, because HttpsURLConnection extends
                    // HttpURLConnection and would otherwise get the plain HTTP wrapper. Other
                    // connection types, blocked URLs and any exception leave the connection
                    // returned as it stands.
                    if (conn is HttpsURLConnection) {
                        conn = HttpsUrlConnectionWrapper(url, conn)
                    } else if (conn is HttpURLConnection) {
                        conn = HttpUrlConnectionWrapper(url, conn)
                    }
                }
            } catch (e: Exception) {

            }
            return conn
        }

        @JvmStatic
        fun getInputStream2(url : URL): InputStream {
            return InstrumentationUtils.wrapWithTryCatch(url, ::buildAndSendEvent) {
                wrapConnection(URLWrapper(url).openConnection()).inputStream
            }
        }

        /**
         * The timer is created and stopped right here, so its duration covers only this method.
         * The map starts empty, so the URL taken from target and status 0 are both set.
         */
        private fun buildAndSendEvent(target: Any?, e: Exception?) {
            try {
                val timer = Timer()
                val networkEvent: MutableMap<String, Any?> = HashMap()
                timer.stop()
                if (!networkEvent.containsKey("targetUrl")) {
                    networkEvent["targetUrl"] = target.toString()
                }
                networkEvent["duration"] = timer.durationMillis
                if (!networkEvent.containsKey("responseStatusCode")) {
                    networkEvent["responseStatusCode"] = 0
                }
                EventDispatcher.dispatchEvent("com.conviva.network.NETWORK_EVENT", networkEvent)
            } catch (ex: Exception) {

            }
        }
    }
}
