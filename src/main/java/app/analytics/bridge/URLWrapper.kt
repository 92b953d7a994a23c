/*
 * Holds a URL and forwards opening a connection and string conversion to it.
 */
package app.analytics.bridge

import java.net.URL
import java.net.URLConnection

class URLWrapper(private val url: URL) {
    fun openConnection(): URLConnection {
        return url.openConnection()
    }

    override fun toString(): String {
        return url.toString()
    }
}
