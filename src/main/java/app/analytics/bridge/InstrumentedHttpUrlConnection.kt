/*
 * Wraps an HttpURLConnection so that callers get the same getters and setters while the wrapper
 * builds a network event about the request. Most methods pass straight through to the wrapped
 * connection. getInputStream and getOutputStream return stream wrappers that share this object's
 * eventData map, and the input stream also gets the timer and the copied request headers. connect,
 * getResponseCode and getResponseMessage run through InstrumentationUtils with sendEvent as the
 * callback. sendEvent stops the timer, fills in missing entries and dispatches the map once; after
 * that, the isActive flag stops it from dispatching again.
 */
package app.analytics.bridge

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.security.Permission

internal open class InstrumentedHttpUrlConnection(private val urlConnection: HttpURLConnection) {

    /**
     * Cleared at the end of the first sendEvent call, whether or not the dispatch succeeded, so
     * each instance reports at most one event.
     */
    private var isActive = true
    /**
     * Shared by reference with the stream wrappers, so any entries they put here are part of what
     * sendEvent dispatches.
     */
    private val eventData: HashMap<String, Any?>
    /**
     * Copy of the request headers taken at construction; setRequestProperty replaces entries here
     * as well as on the connection, and getInputStream passes this map on.
     */
    private val requestProperties: MutableMap<String?, List<String?>>
    /**
     * Stopped in sendEvent, which then reads its duration (and, in the skipped block, its start
     * and end times).
     */
    private val timing = Timer()
    /**
     * Because this is true, sendEvent skips the block that adds status text, timestamps and sizes.
     */
    private val includeTimings = true
    init {
        val tmpEventData = HashMap<String, Any?>()
        // If reading the URL throws, the exception is printed and targetUrl stays absent;
        // sendEvent tries to add it again before dispatch.
        try {
            tmpEventData["targetUrl"] = urlConnection.url.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        eventData = tmpEventData
        requestProperties = urlConnection.requestProperties.toMutableMap()
    }

    @Throws(IOException::class)
    fun getInputStream(): InputStream {
        // Each call builds a new stream wrapper over the same connection, timer and event map.
        return NetworkInputStream(urlConnection, requestProperties as Map<String, List<String>>, timing, eventData)
    }

    fun getFollowRedirects(): Boolean {
        return urlConnection.instanceFollowRedirects
    }

    fun getLastModified(): Long {
        return urlConnection.lastModified
    }

    @Throws(IOException::class)
    fun getOutputStream(): OutputStream {
        // The output wrapper gets the shared event map but not the timer or headers.
        return TrackingOutputStream(urlConnection, eventData)
    }

    @Throws(IOException::class)
    fun getPermission(): Permission {
        return urlConnection.permission
    }

    fun getReadTimeout(): Int {
        return urlConnection.readTimeout
    }

    fun getRequestMethod(): String {
        return urlConnection.requestMethod
    }

    fun getRequestProperties(): Map<String, List<String>> {
        return urlConnection.requestProperties
    }

    fun getRequestProperty(field: String?): String? {
        return urlConnection.getRequestProperty(field)
    }

    @Throws(IOException::class)
    fun getResponseCode(): Int {
        // The response code comes from the wrapped connection; sendEvent is handed over only as
        // the callback for InstrumentationUtils.
        return InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) { urlConnection.responseCode }
    }

    @Throws(IOException::class)
    fun getResponseMessage(): String? {
        return InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) { urlConnection.responseMessage }
    }

    fun getUrl(): URL {
        return urlConnection.url
    }

    fun getUseCaches(): Boolean {
        return urlConnection.useCaches
    }

    /**
     * Only the first call does any work: it stops the timer, adds targetUrl and responseStatusCode
     * only when they are absent, writes the duration and dispatches. For example, if nothing set a
     * status before a failed connect, the event carries responseStatusCode 0. Any exception inside
     * is swallowed, and isActive is cleared afterwards either way, so a later call does nothing.
     * The parameter is read only inside the includeTimings block.
     */
    protected fun sendEvent(e: Exception?) {
        if (isActive) {
            try {
                timing.stop()
                val eventDispatcher = EventDispatcher
                // put important data in the event data.
                if (eventData.containsKey("targetUrl") == false) {
                    eventData["targetUrl"] = urlConnection.url.toString()
                }
                // A stream wrapper may already have stored a real status in the shared map; the 0
                // is used only when none is there.
                if (eventData.containsKey("responseStatusCode") == false) {
                    eventData["responseStatusCode"] = 0
                }
                // report time so that we can record exactly the amount of time spent on the connection
                eventData["duration"] = timing.durationMillis
                if (!includeTimings) {
                    eventData["responseStatusText"] = e?.message
                    eventData["requestTimestamp"] = timing.startTimeMillis
                    eventData["responseTimestamp"] = timing.endTimeMillis
                    if (eventData.containsKey("requestSize") == false) {
                        eventData["requestSize"] = 0
                    }
                    if (eventData.containsKey("responseSize") == false) {
                        eventData["responseSize"] = 0
                    }
                }
                // The shared map itself is passed to the dispatcher under a fixed event name.
                eventDispatcher.dispatchEvent("com.conviva.network.NETWORK_EVENT", eventData)
            } catch (e: Exception) {
                // do nothing
            }
        }
        isActive = false
    }

    fun setAllowUserInteraction(newValue: Boolean) {
        urlConnection.allowUserInteraction = newValue
    }

    fun setChunkedStreamingMode(chunkLength: Int) {
        urlConnection.setChunkedStreamingMode(chunkLength)
    }

    fun setConnectTimeout(timeoutMillis: Int) {
        urlConnection.setConnectTimeout(timeoutMillis)
    }

    fun setDefaultUseCaches(newValue: Boolean) {
        urlConnection.defaultUseCaches = newValue
    }

    fun setDoInput(newValue: Boolean) {
        urlConnection.doInput = newValue
    }

    fun setDoOutput(newValue: Boolean) {
        urlConnection.doOutput = newValue
    }

    fun setFixedLengthStreamingMode(contentLength: Int) {
        urlConnection.setFixedLengthStreamingMode(contentLength)
    }

    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setFixedLengthStreamingModeLong(contentLength: Long) {
        urlConnection.setFixedLengthStreamingMode(contentLength)
    }

    fun setIfModifiedSince(newValue: Long) {
        urlConnection.ifModifiedSince = newValue
    }

    fun setInstanceFollowRedirects(followRedirects: Boolean) {
        urlConnection.instanceFollowRedirects = followRedirects
    }

    fun setReadTimeout(timeoutMillis: Int) {
        urlConnection.readTimeout = timeoutMillis
    }

    @Throws(ProtocolException::class)
    fun setRequestMethod(method: String?) {
        urlConnection.requestMethod = method
    }

    fun setRequestProperty(field: String?, newValue: String?) {
        urlConnection.setRequestProperty(field, newValue)
        // Mirrors the header into the local copy as a one-element list, replacing any earlier
        // values. Setting Accept twice leaves only the second value there.
        requestProperties[field] = listOf(newValue)
    }

    fun addRequestProperty(field: String?, newValue: String?) {
        // Goes only to the wrapped connection; the local header copy is left as it was.
        urlConnection.addRequestProperty(field, newValue)
    }

    fun setUseCaches(newValue: Boolean) {
        urlConnection.useCaches = newValue
    }

    @Throws(IOException::class)
    fun connect() {
        // Same pattern as getResponseCode: the connect runs inside InstrumentationUtils with
        // sendEvent as its callback.
        InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) { urlConnection.connect() }
    }

    fun usingProxy(): Boolean {
        return urlConnection.usingProxy()
    }

    fun disconnect() {
        // Closes through the wrapped connection only; no event is sent from here.
        urlConnection.disconnect()
    }

    fun getAllowUserInteraction(): Boolean {
        return urlConnection.allowUserInteraction
    }

    fun getConnectTimeout(): Int {
        return urlConnection.connectTimeout
    }

    @Throws(IOException::class)
    fun getContent(): Any? {
        // Returns the instrumented input stream rather than asking the connection for its content
        // object.
        return getInputStream()
    }

    @Throws(IOException::class)
    fun getContent(types: Array<Class<Any>>?): Any? {
        // The typed overload goes straight to the connection and does not use the stream wrapper.
        return urlConnection.getContent(types)
    }

    fun getContentEncoding(): String? {
        return urlConnection.contentEncoding
    }

    fun getContentLength(): Int {
        return urlConnection.contentLength
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getContentLengthLong(): Long {
        return urlConnection.contentLengthLong
    }

    fun getContentType(): String? {
        return urlConnection.contentType
    }

    fun getDate(): Long {
        return urlConnection.date
    }

    fun getDefaultUseCaches(): Boolean {
        return urlConnection.defaultUseCaches
    }

    fun getDoInput(): Boolean {
        return urlConnection.doInput
    }

    fun getDoOutput(): Boolean {
        return urlConnection.doOutput
    }

    fun getErrorStream(): InputStream? {
        return urlConnection.errorStream
    }

    fun getExpiration(): Long {
        return urlConnection.expiration
    }

    fun getHeaderField(pos: Int): String? {
        return urlConnection.getHeaderField(pos)
    }

    fun getHeaderField(key: String?): String? {
        return urlConnection.getHeaderField(key)
    }

    fun getHeaderFieldDate(field: String?, defaultValue: Long): Long {
        return urlConnection.getHeaderFieldDate(field, defaultValue)
    }

    fun getHeaderFieldInt(field: String?, defaultValue: Int): Int {
        return urlConnection.getHeaderFieldInt(field, defaultValue)
    }

    fun getHeaderFieldKey(posn: Int): String? {
        return urlConnection.getHeaderFieldKey(posn)
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getHeaderFieldLong(name: String?, Default: Long): Long {
        return urlConnection.getHeaderFieldLong(name, Default)
    }

    fun getHeaderFields(): Map<String, List<String>> {
        return urlConnection.headerFields
    }

    fun getIfModifiedSince(): Long {
        return urlConnection.ifModifiedSince
    }

}
