/*
 * Posts a parameter map to a URL and returns the cancellable okhttp Call.
 */
package entitlement

import com.renrovo.divacorelib.utils.NetworkClient
import okhttp3.Call

interface RequestHandler {
    fun post3(url: String, postParams: Map<String, Any?>, callback: NetworkClient.StringCallback): Call
}
