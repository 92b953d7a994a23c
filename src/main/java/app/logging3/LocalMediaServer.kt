/*
 * Serves files on localhost port 8080 over HTTP and maps each request URI to a file through
 * FileSource. serve hands the headers and URI to buildResponse. That method parses a single byte
 * range and compares If-Range and If-None-Match against an ETag derived from the URI string. It
 * then answers with 304, 206, 416 or a full 200 stream. Any runtime failure while resolving or
 * reading, including a path rejected as outside storage, becomes a 403.
 */
package app.logging3

import android.content.Context
import axis.log.LogManager
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import java.io.IOException

class LocalMediaServer(
    private val context: Context,
    private val storage: StorageHelper
) : NanoHTTPD("localhost", 8080) {

    // ---- Builds the response (ranges & ETag) ----
    private fun buildResponse(
        headers: Map<String, String>,
        uri: String
    ): Response {
        try {
            // The tag depends only on the URI text, not on file content or time, so a file that
            // changes under the same path keeps the same tag.
            val etag = Integer.toHexString(uri.hashCode())

            val range = headers["range"]
            var start: Long = 0
            var end: Long = -1

            // Only the start-end form is parsed. For "bytes=100-" the end fails to parse and stays
            // -1. For a suffix form like "bytes=-500" the dash is at index 0, so start stays 0 and
            // end stays -1.
            if (range != null && range.startsWith("bytes=")) {
                val parts = range.substring("bytes=".length)
                val dash = parts.indexOf('-')
                if (dash > 0) {
                    try {
                        start = parts.substring(0, dash).toLong()
                        // the end is only read when the start parsed
                        try { end = parts.substring(dash + 1).toLong() } catch (e: NumberFormatException) {}
                    } catch (e: NumberFormatException) {}
                }
            }

            val ifRange = headers["if-range"]
            // An If-Range that is absent or equal to the tag keeps the range in effect. A
            // differing one drops it, which leads to either a 304 or the full content.
            val isIfRangeApplicable = ifRange == null || etag == ifRange

            val ifNoneMatch = headers["if-none-match"]
            val isMatching = ifNoneMatch != null && ("*" == ifNoneMatch || ifNoneMatch == etag)

            val fileSource = FileSource(context, uri, storage)
            val fileLen = fileSource.getLength()

            val res: Response
            // Branch order matters. The ranged case is checked first, so inside it a matching
            // If-None-Match still wins over the range. A start at or past the file length falls
            // through to the 416 branch.
            if (isIfRangeApplicable && range != null && start >= 0 && start < fileLen) {
                if (isMatching) {
                    // MATCHING-ETAG
                    res = newFixedLengthResponse(Response.Status.NOT_MODIFIED, fileSource.getMimeType(), "")
                    res.addHeader("ETag", etag)
                } else {
                    // RANGE
                    if (end < 0 || end >= fileLen) end = fileLen - 1
                    // Example: with a file length of 1000, "bytes=100-" clamps end to 999 and
                    // gives dataLen 900 and a Content-Range of bytes 100-999/1000.
                    var dataLen = end - start + 1
                    if (dataLen < 0) dataLen = 0

                    // content uses openStream(...)
                    val content = fileSource.openStream(start)

                    res = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, fileSource.getMimeType(), content, dataLen)
                    res.addHeader("Accept-Ranges", "bytes")
                    res.addHeader("Content-Length", "" + dataLen)
                    res.addHeader("Content-Range", "bytes $start-$end/$fileLen")
                    res.addHeader("ETag", etag)
                }
            } else if (isIfRangeApplicable && range != null && start >= fileLen) {
                // INVALID RANGE
                res = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "")
                res.addHeader("Content-Range", "bytes */$fileLen")
                res.addHeader("ETag", etag)
            } else if (range == null && isMatching) {
                // MATCHING-ETAG
                res = newFixedLengthResponse(Response.Status.NOT_MODIFIED, fileSource.getMimeType(), "")
                res.addHeader("ETag", etag)
            } else if (!isIfRangeApplicable && isMatching) {
                // IF-RANGE-MISMATCH + MATCHING-ETAG
                res = newFixedLengthResponse(Response.Status.NOT_MODIFIED, fileSource.getMimeType(), "")
                res.addHeader("ETag", etag)
            } else {
                // FULL CONTENT
                // opens the stream at offset 0
                res = newFixedLengthResponse(Response.Status.OK, fileSource.getMimeType(), fileSource.openStream(0), fileLen)
                res.addHeader("Content-Length", "" + fileLen)
                res.addHeader("ETag", etag)
            }
            return res
        } catch (e: RuntimeException) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.")
        }
    }

    override fun serve(session: IHTTPSession): Response {
        val headers: Map<String, String> = session.headers
        LogManager.getDefaultLogger().debug("WebServer diva", "diva URL requested: " + session.uri)
        val uri: String? = session.uri

        val res = buildResponse(headers, uri!!)
        LogManager.getDefaultLogger().debug("WebServer diva", "diva response: " + res.status.description)
        return res
    }

    companion object

    @Throws(IOException::class)
    override fun start() {
        super.start()
    }
}
