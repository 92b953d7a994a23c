/*
 * Downloads a URL's body as text and retries on I/O errors. Each attempt opens a fresh
 * instrumented connection with a fixed User-Agent and an optional extra header, passes it to a
 * block, and disconnects it afterwards.
 */
package app.logging3

import app.analytics.bridge.UrlConnectionInstrumentation
import axis.log.LogManager
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class HttpDownloader {

    private fun fetchWithRetries(
        url: URL,
        block: (HttpURLConnection) -> Unit,
        authorization: String? = null,
    ) {
        var lastError: IOException? = null
        // At most five attempts are made. Sleeps of 0, 1, 2 and 3 seconds follow the first four
        // failures, and after the fifth the last IOException is rethrown. Exceptions other than
        // IOException leave the loop at once.
        for (attempt in 0 until 5) {
            var conn: HttpURLConnection? = null
            try {
                conn = openConnection(url, authorization)
                block(conn)
                return // success
            } catch (e: IOException) {
                lastError = e
                LogManager.getDefaultLogger().error("Downloader", "error during download ${e.message}")
                if (attempt < 4) {
                    Thread.sleep(attempt * 1000L) // backoff
                }
            } finally {
                conn?.disconnect()
            }
        }
        lastError?.let { throw it }
    }

    private fun openConnection(url: URL, auth: String?): HttpURLConnection {
        val connection = UrlConnectionInstrumentation.wrapConnectionCall(
            FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
        ) as HttpURLConnection
        connection.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (iPad; CPU OS 10_2_1 like Mac OS X) " +
                    "AppleWebKit/602.4.6 (KHTML, like Gecko) Version/10.0 Mobile/14D27 Safari/602.1"
        )
        if (auth != null) connection.setRequestProperty("Authentication", auth)
        return connection
    }

    fun downloadString(url: URL): String {
        var text = ""
        // The block writes into the captured text variable, and fetchWithRetries throws if every
        // attempt fails, so text is only returned after a successful read.
        fetchWithRetries(url, { conn ->
            text = conn.inputStream.bufferedReader().use { it.readText() }
        })
        return text
    }

    companion object
}
