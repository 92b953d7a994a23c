/*
 * Wraps a URLConnection's response stream so that every read, skip, mark and reset goes through to
 * the real stream while the bytes consumed are counted and small JSON or plain-text bodies are
 * copied into a buffer. recordRequest runs in the constructor, once the response has been opened,
 * to store the URL, method and headers in the shared extras map and to learn the response content
 * type that capture depends on. sendEvent runs on close and on stream failures: it stops the
 * timer, adds the status code, duration and captured body to extras, and dispatches them as one
 * network event.
 */
package app.analytics.bridge

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URLConnection
import java.util.Locale

/**
 * extras is mutated in place by recordRequest and sendEvent, so the caller's map ends up holding
 * the collected values.
 */
internal class NetworkInputStream(val connection: URLConnection, val headers: Map<String, List<String>>, val timer: Timer, val extras: HashMap<String, Any?>) : InputStream() {

    var stream: InputStream? = null

    var bytesRead: Long = 0

    var contentType: String? = null
    /**
     * Set to null for good once capture stops, so a body that passes the size limit is never sent
     * even in part.
     */
    var buffer: ByteArrayOutputStream? = ByteArrayOutputStream(0)

    private var markedBytesRead: Long = 0
    private var markedSize: Int = 0

    val recording: Boolean = true

    /**
     * If opening the response fails, the error stream is kept and an event is still sent before
     * the original exception reaches the caller.
     */
    init {
        try {
            stream = connection.getInputStream()
        } catch (e: Exception) {
            stream = (connection as HttpURLConnection).getErrorStream()
            sendEvent()
            throw e
        }
        recordRequest()
    }

    private fun releaseBuffer() {
        try {
            buffer?.close()
            buffer = null
        } catch (ignored: Exception) {
        }
    }

    /**
     * bytesRead is updated before this runs, so the limit covers the bytes just read. With
     * 4096-byte reads, totals of 4096 and 8192 are captured, but 12288 fails the check and the
     * buffer is released.
     */
    private fun shouldCapture(): Boolean {
        return try {
            UrlFilter.getEnabled() && connection is HttpURLConnection &&
                    contentType != null &&
                    (contentType!!.contains("json") || contentType!!.contains("text/plain")) &&
                    bytesRead > 0 && bytesRead < 10000
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Any read that fails the capture check drops the whole buffer, not just the current byte.
     */
    private fun appendByte(b: Int) {
        if (shouldCapture()) {
            try {
                buffer?.write(b)
            } catch (ignored: Exception) {
            }
        } else {
            releaseBuffer()
        }
    }

    private fun appendBytes(b: ByteArray, off: Int, len: Int) {
        if (shouldCapture()) {
            try {
                buffer?.write(b, off, len)
            } catch (ignored: Exception) {
            }
        } else {
            releaseBuffer()
        }
    }

    /**
     * sendEvent is passed as the handler to the wrapper, which is applied the same way to the
     * other stream methods below.
     */
    override fun available(): Int = InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) {
        stream?.available() ?: 0
    }

    /**
     * The event is sent after the stream is closed, whether or not closing threw, and the buffer
     * is released only after sendEvent has read it.
     */
    override fun close() {
        InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) {
            stream?.close()
        }
        sendEvent()
        releaseBuffer()
    }

    /**
     * Stores the count and buffer length at the mark so reset can roll both back.
     */
    override fun mark(readlimit: Int) {
        stream?.mark(readlimit)
        markedBytesRead = bytesRead
        markedSize = buffer?.size() ?: 0
    }


    override fun markSupported(): Boolean = stream?.markSupported() ?: false

    override fun read(): Int = InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) {
        val byteRead = stream?.read() ?: -1
        if (byteRead != -1) {
            try {
                bytesRead = bytesRead + 1
            } catch (ignored: Exception) {
            }
        }
        if (byteRead != -1) {
            appendByte(byteRead)
        }
        byteRead
    }

    override fun read(b: ByteArray?): Int = InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) {
        // Both read overloads add the returned count, so bytes are counted as they are consumed
        // and not from any declared length.
        val bytesCount = stream?.read(b) ?: -1
        if (bytesCount != -1) {
            try {
                bytesRead = bytesRead + bytesCount
            } catch (ignored: Exception) {
            }
        }
        if (b != null) {
            appendBytes(b, 0, bytesCount)
        }
        bytesCount
    }

    override fun read(b: ByteArray?, off: Int, len: Int): Int = InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) {
        val bytesCount = stream?.read(b, off, len) ?: -1
        if (bytesCount != -1) {
            try {
                bytesRead = bytesRead + bytesCount
            } catch (ignored: Exception) {
            }
        }
        if (b != null) {
            appendBytes(b, off, bytesCount)
        }
        bytesCount
    }

    /**
     * Example: with 100 bytes captured at the mark and 150 after more reads, reset puts the count
     * back to its marked value and cuts the buffer back to its first 100 bytes.
     */
    override fun reset(): Unit = InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) {
        stream?.reset()
        // Drops bytes captured after the mark so data read again after reset is not stored twice.
        bytesRead = markedBytesRead
        buffer?.let {
            val kept = it.toByteArray()
            it.reset()
            it.write(kept, 0, minOf(markedSize, kept.size))
        }
    }

    /**
     * Skipped bytes count toward the 10000 limit and the reported size but are not copied into the
     * buffer.
     */
    override fun skip(n: Long): Long = InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) {
        val skipped = stream?.skip(n) ?: 0L
        if (skipped > 0) {
            try {
                bytesRead = bytesRead + skipped
            } catch (ignored: Exception) {
            }
        }
        skipped
    }

    /**
     * Reuses the same extras map on every call, so keys set earlier are overwritten and targetUrl
     * is only set if it is missing.
     */
    fun sendEvent(error: Exception? = null) {
        try {
            timer.stop()
            recordRequest()
            val extraParms = extras

            if (connection is HttpURLConnection) {
                if (!extraParms.containsKey("targetUrl")) {
                    extraParms["targetUrl"] = connection.url.toString()
                }
                try {
                    // can block
                    extraParms["responseStatusCode"] = connection.responseCode
                } catch (e: Exception) {
                    // A status code of 0 means the code could not be read.
                    extraParms["responseStatusCode"] = 0
                }
                extraParms["duration"] = timer.durationMillis
                if (!recording) {
                    try {
                        extraParms["responseStatusText"] = connection.responseMessage
                    } catch (e: Exception) {
                        extraParms["responseStatusText"] = e.message
                    }
                    extraParms["responseTimestamp"] = timer.endTimeMillis
                    if (!extraParms.containsKey("requestSize")) {
                        extraParms["requestSize"] = 0
                    }
                    if (!extraParms.containsKey("responseSize")) {
                        extraParms["responseSize"] = bytesRead.coerceAtLeast(0)
                    }
                }
                try {
                    // rsb is added only when the buffer still exists and is non-empty. Its bytes
                    // are decoded as UTF-8.
                    buffer?.let { extraParms["rsb"] = String(it.takeIf { it.size() > 0 }?.toByteArray() ?: return@let, Charsets.UTF_8) }
                } catch (ignored: Exception) {
                }
            }

            // Build the event payload from the collected parameters
            val modifiedParams = EventBuilder.collectAttributes(extraParms, UrlFilter.getConfig())

            EventDispatcher.dispatchEvent("com.conviva.network.NETWORK_EVENT", modifiedParams)
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Safe to run more than once, because each pass rebuilds the header maps and overwrites the
     * same keys.
     */
    fun recordRequest() {
        try {
            // Map form of params where we store information about the network request and response
            val extraParms = extras

            if (connection is HttpURLConnection) {
                if (!extraParms.containsKey("targetUrl")) {
                    extraParms["targetUrl"] = connection.url?.toString()
                }
                if (connection.requestMethod != null) {
                    extraParms["method"] = connection.requestMethod
                }
                if (!recording) {
                    if (!extraParms.containsKey("requestSize")) {
                        extraParms["requestSize"] = 0
                    }
                    if (connection.getContentType() != null) {
                        extraParms["contentType"] = connection.getContentType()
                    }
                    extraParms["requestTimestamp"] = timer.startTimeMillis
                }
                try {
                    val rsh = HashMap<String, String>()
                    // A header's value list is turned into text and the outer brackets are
                    // removed, so ["a", "b"] becomes "a, b". Null keys are skipped.
                    connection.headerFields?.map { entry ->
                        entry.key?.let {
                            // header values are stored without the brackets of the list's string form
                            rsh[it.lowercase(Locale.getDefault())] = entry.value.toString().substring(1, entry.value.toString().length - 1)

                            // Sets the content type that shouldCapture checks. Because the keys
                            // are lower-cased, a header sent as Content-Type also matches.
                            if (it.lowercase(Locale.getDefault()) == "content-type") {
                                contentType = rsh[it.lowercase(Locale.getDefault())] as? String
                            }
                        }
                    }
                    if (rsh.isNotEmpty()) {
                        extraParms["rsh"] = rsh
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // record the request headers
            try {
                // Request headers come from the map passed to the constructor, not from the
                // connection, and are stored with the same lower-casing and bracket removal.
                val rqh = HashMap<String, String>()
                headers.map { entry ->
                    rqh[entry.key.lowercase(Locale.getDefault())] = entry.value.toString().substring(1, entry.value.toString().length - 1)
                }
                if (rqh.isNotEmpty()) {
                    extraParms["rqh"] = rqh
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
