/*
 * Serializes the parameter map to JSON, with "\/" turned back into "/", and posts it through
 * NetworkClient, returning the Call.
 */
package entitlement

import com.renrovo.divacorelib.utils.NetworkClient
import okhttp3.Call
import org.json.JSONObject

class HttpRequestHandler: RequestHandler {
    override fun post3(url: String, postParams: Map<String, Any?>, callback: NetworkClient.StringCallback): Call {
        val json = JSONObject(postParams).toString().replace("\\/", "/")
        return NetworkClient.post(url, json, callback)
    }
}
