package app.analytics.bridge

import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * The wrapper UrlConnectionInstrumentation gives an HTTPS connection: the same forwarding as for
 * HTTP, through the HTTPS flavour of the instrumented connection.
 */
internal class HttpsUrlConnectionWrapper(url: URL, connection: HttpsURLConnection) :
    HttpUrlConnectionWrapper(url, connection, InstrumentedHttpsUrlConnection(connection))
