/*
 * Wraps the output stream of a URL connection so that every write reaches the connection's own
 * stream while a running byte total is kept and, for small JSON or plain-text HTTP bodies, a copy
 * of the bytes. Each write updates bytesWritten before deciding whether to capture, so the size
 * check sees the total including the current chunk. On close, the captured bytes are stored as
 * text in the shared extras map. If opening the stream fails, sendEvent adds URL, status and
 * response headers to extras and dispatches them as a network event; close also hands sendEvent to
 * InstrumentationUtils.
 */
package app.analytics.bridge

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URLConnection
import java.util.Locale

/**
 * OutputStream wrapper that counts the bytes written to [connection], keeps a
 * copy of small JSON or plain-text request bodies in [extras] and reports a
 * network event when the connection fails.
 */
internal class TrackingOutputStream(
  val connection: URLConnection,
  val extras: HashMap<String, Any?>
) : OutputStream() {
  var bytesWritten: Long = 0L
    private set
  /**
   * Holds the captured body; once released it is set to null and never recreated, so a body whose
   * running total reaches 10000 bytes leaves no rqb entry at all.
   */
  var buffer: ByteArrayOutputStream? = ByteArrayOutputStream()
  val captureEnabled: Boolean = true
  var delegate: OutputStream? = null
    private set

  init {
    try {
      // Opening the stream in the constructor means a failing connection fails construction: the
      // error is reported with the current extras and then rethrown to the caller.
      delegate = connection.getOutputStream()
    } catch (e: Exception) {
      // Report the failure, then rethrow.
      sendEvent(e)
      throw e
    }
  }

  override fun write(b: Int) {
    delegate?.write(b)
    bytesWritten++
    captureByte(b)
  }

  override fun write(b: ByteArray?) {
    delegate?.write(b)
    try {
      bytesWritten += (b?.size ?: 0).toLong()
    } catch (ignore: Exception) {
      // ignore
    }
    if (b != null) {
      captureBytes(b, 0, b.size)
    }
  }

  override fun write(b: ByteArray, off: Int, len: Int) {
    delegate?.write(b, off, len)
    try {
      bytesWritten += len.toLong()
    } catch (ignore: Exception) {
      // ignore
    }
    captureBytes(b, off, len)
  }

  override fun flush() {
    delegate?.flush()
    try {
      buffer!!.flush()
    } catch (ignore: Exception) {
      // ignore
    }
  }

  override fun close() {
    InstrumentationUtils.wrapWithTryCatchNoTarget(this::sendEvent) {
      delegate?.close()
      try {
        if (!captureEnabled) {
          extras["requestSize"] = maxOf(bytesWritten, 0L)
        }
        // Only a buffer that survived every size and content-type check is still non-null here; an
        // empty buffer adds no rqb key.
        if (buffer != null && buffer!!.size() > 0) {
          val body = buffer!!.toByteArray()
          extras["rqb"] = String(body, Charsets.UTF_8)
        }
      } catch (e: Exception) {
        // Body capture must not break closing the stream.
      }
      releaseBuffer()
    }
  }

  private fun captureByte(b: Int) {
    if (shouldCapture()) {
      try {
        buffer!!.write(b)
      } catch (ignore: Exception) {
        // ignore
      }
    } else {
      releaseBuffer()
    }
  }

  private fun captureBytes(b: ByteArray, off: Int, len: Int) {
    if (shouldCapture()) {
      try {
        buffer!!.write(b, off, len)
      } catch (ignore: Exception) {
        // ignore
      }
    } else {
      releaseBuffer()
    }
  }

  private fun shouldCapture(): Boolean {
    return try {
      if (!UrlFilter.getEnabled()) {
        false
      } else {
        val conn = connection
        if (conn is HttpURLConnection) {
          val contentType = conn.getRequestProperty("Content-Type")
          // A missing Content-Type makes this call throw, and the catch below turns that into
          // false, so only requests that set a json or text/plain type are captured.
          if (!contentType.contains("json") && !contentType.contains("text/plain")) {
            false
          } else {
            // bytesWritten already includes the current chunk: a first write of 5 bytes gives 5
            // and is captured, while a write that lifts the total from 9990 to 10010 fails the
            // check and releases the buffer.
            bytesWritten in 1 until 10000
          }
        } else {
          false
        }
      }
    } catch (e: Exception) {
      false
    }
  }

  private fun releaseBuffer() {
    try {
      if (buffer != null) {
        buffer!!.close()
        buffer = null
      }
    } catch (ignore: Exception) {
      // ignore
    }
  }

  private fun sendEvent(exception: Exception) {
    try {
      val extras = extras
      val conn = connection
      if (conn is HttpURLConnection) {
        // A targetUrl already placed in extras by the caller is kept.
        if (!extras.containsKey("targetUrl")) {
          extras["targetUrl"] = conn.url.toString()
        }
        try {
          val statusCode = conn.responseCode
          extras["responseStatusCode"] = statusCode
        } catch (e: Exception) {
          // 0 is stored whenever reading the status code throws.
          extras["responseStatusCode"] = 0
        }
        if (!captureEnabled) {
          try {
            val statusText = conn.responseMessage
            extras["responseStatusText"] = statusText
          } catch (e: Exception) {
            extras["responseStatusText"] = exception.message
          }
          if (!extras.containsKey("requestSize")) {
            extras["requestSize"] = maxOf(bytesWritten, 0L)
          }
          if (!extras.containsKey("responseSize")) {
            extras["responseSize"] = 0
          }
        }
        // Extract response headers. Wrapped in its own try/catch so a
        // headerFields error can't take out the NETWORK_EVENT below.
        try {
          val headers = HashMap<String, Any>()
          val headerFields = connection.headerFields
          if (headerFields != null) {
            for ((k, v) in headerFields) {
              if (k != null) {
                val key = k.lowercase(Locale.getDefault())
                val valueStr = v.toString()
                // A header's value list prints as, for example, [gzip, br]; dropping the first and
                // last characters stores gzip, br under the lowercased header name.
                val value = valueStr.substring(1, valueStr.length - 1)
                headers[key] = value
              }
            }
          }
          if (headers.isNotEmpty()) {
            extras["rsh"] = headers
          }
        } catch (e: Exception) {
          // Header enrichment failed; NETWORK_EVENT is still emitted below.
        }
      }
      EventDispatcher.dispatchEvent("com.conviva.network.NETWORK_EVENT", extras)
    } catch (e: Exception) {
      // ignore
    }
  }
}
