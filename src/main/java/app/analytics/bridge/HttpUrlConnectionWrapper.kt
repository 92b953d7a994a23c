/*
 * Lets code that expects a plain HttpURLConnection use InstrumentedHttpUrlConnection, which wraps
 * the real connection. Each override is a one-line forward, so requests, headers, timeouts,
 * caching flags and streaming modes are set on and read from the real connection in the caller's
 * order, under the usual HttpURLConnection rule of settings before connect and the response after.
 * The url given to the superclass only satisfies its constructor.
 */
package app.analytics.bridge

import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.Permission

/**
 * The HttpURLConnection that UrlConnectionInstrumentation hands back: every call goes through
 * InstrumentedHttpUrlConnection to the wrapped connection, which reports the request as one
 * network event.
 */
internal class HttpUrlConnectionWrapper(url: URL, connection: HttpURLConnection) : HttpURLConnection(url) {

    /**
     * Created once per wrapper; because no override calls super, the protected fields inherited
     * from HttpURLConnection on this object keep their initial values, and only the instrumented
     * connection holds the real state.
     */
    private val instrumented = InstrumentedHttpUrlConnection(connection)

    override fun connect() = instrumented.connect()
    override fun disconnect() = instrumented.disconnect()
    override fun usingProxy(): Boolean = instrumented.usingProxy()
    override fun getInputStream(): InputStream = instrumented.getInputStream()
    override fun getOutputStream(): OutputStream = instrumented.getOutputStream()
    /**
     * Declared nullable, so the null error stream that an HttpURLConnection gives when there was
     * no error reaches the caller unchanged.
     */
    override fun getErrorStream(): InputStream? = instrumented.getErrorStream()
    override fun getResponseCode(): Int = instrumented.getResponseCode()
    override fun getResponseMessage(): String? = instrumented.getResponseMessage()
    /**
     * Answers from the instrumented connection, not from the url handed to the superclass
     * constructor.
     */
    override fun getURL(): URL = instrumented.getUrl()
    override fun getPermission(): Permission = instrumented.getPermission()
    override fun getRequestMethod(): String = instrumented.getRequestMethod()
    /**
     * Java declares these parameters without nullness, so they are nullable here and a null goes
     * through as given.
     */
    override fun setRequestMethod(method: String?) = instrumented.setRequestMethod(method)
    override fun getRequestProperty(key: String?): String? = instrumented.getRequestProperty(key)
    override fun getRequestProperties(): Map<String, List<String>> = instrumented.getRequestProperties()
    override fun setRequestProperty(key: String?, value: String?) = instrumented.setRequestProperty(key, value)
    override fun addRequestProperty(key: String?, value: String?) = instrumented.addRequestProperty(key, value)
    override fun getHeaderField(n: Int): String? = instrumented.getHeaderField(n)
    override fun getHeaderField(name: String?): String? = instrumented.getHeaderField(name)
    override fun getHeaderFieldKey(n: Int): String? = instrumented.getHeaderFieldKey(n)
    override fun getHeaderFields(): Map<String, List<String>> = instrumented.getHeaderFields()
    /**
     * The default is passed along with the name, so what counts as missing or unparsable is
     * decided on the instrumented side.
     */
    override fun getHeaderFieldInt(name: String?, default: Int): Int = instrumented.getHeaderFieldInt(name, default)
    override fun getHeaderFieldLong(name: String?, default: Long): Long = instrumented.getHeaderFieldLong(name, default)
    override fun getHeaderFieldDate(name: String?, default: Long): Long = instrumented.getHeaderFieldDate(name, default)
    override fun getContent(): Any? = instrumented.getContent()
    override fun getContentEncoding(): String? = instrumented.getContentEncoding()
    override fun getContentLength(): Int = instrumented.getContentLength()
    override fun getContentLengthLong(): Long = instrumented.getContentLengthLong()
    override fun getContentType(): String? = instrumented.getContentType()
    override fun getDate(): Long = instrumented.getDate()
    override fun getExpiration(): Long = instrumented.getExpiration()
    override fun getLastModified(): Long = instrumented.getLastModified()
    override fun getIfModifiedSince(): Long = instrumented.getIfModifiedSince()
    override fun setIfModifiedSince(ifModifiedSince: Long) = instrumented.setIfModifiedSince(ifModifiedSince)
    override fun getAllowUserInteraction(): Boolean = instrumented.getAllowUserInteraction()
    override fun setAllowUserInteraction(allowUserInteraction: Boolean) = instrumented.setAllowUserInteraction(allowUserInteraction)
    override fun getConnectTimeout(): Int = instrumented.getConnectTimeout()
    override fun setConnectTimeout(timeout: Int) = instrumented.setConnectTimeout(timeout)
    override fun getReadTimeout(): Int = instrumented.getReadTimeout()
    override fun setReadTimeout(timeout: Int) = instrumented.setReadTimeout(timeout)
    override fun getDefaultUseCaches(): Boolean = instrumented.getDefaultUseCaches()
    override fun setDefaultUseCaches(defaultusecaches: Boolean) = instrumented.setDefaultUseCaches(defaultusecaches)
    override fun getUseCaches(): Boolean = instrumented.getUseCaches()
    override fun setUseCaches(usecaches: Boolean) = instrumented.setUseCaches(usecaches)
    override fun getDoInput(): Boolean = instrumented.getDoInput()
    override fun setDoInput(doinput: Boolean) = instrumented.setDoInput(doinput)
    override fun getDoOutput(): Boolean = instrumented.getDoOutput()
    override fun setDoOutput(dooutput: Boolean) = instrumented.setDoOutput(dooutput)
    /**
     * Maps to getFollowRedirects on the instrumented object; the static
     * HttpURLConnection.setFollowRedirects and getFollowRedirects are class-wide and cannot be
     * overridden here.
     */
    override fun getInstanceFollowRedirects(): Boolean = instrumented.getFollowRedirects()
    override fun setInstanceFollowRedirects(followRedirects: Boolean) = instrumented.setInstanceFollowRedirects(followRedirects)
    override fun setChunkedStreamingMode(chunklen: Int) = instrumented.setChunkedStreamingMode(chunklen)
    override fun setFixedLengthStreamingMode(contentLength: Int) = instrumented.setFixedLengthStreamingMode(contentLength)
    /**
     * The Long overload goes to setFixedLengthStreamingModeLong, a separately named method, while
     * the Int one keeps the plain name.
     */
    override fun setFixedLengthStreamingMode(contentLength: Long) = instrumented.setFixedLengthStreamingModeLong(contentLength)
}
