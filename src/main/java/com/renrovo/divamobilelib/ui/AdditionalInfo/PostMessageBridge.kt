/*
 * Bridge object for a web view's JavaScript interface: web content calls postMessage with a JSON
 * string, and an ecommerce-open event opens its payload url through a view intent.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import app.logging2.Logger
import org.json.JSONObject

open class PostMessageBridge(val context: Context) {
    /**
     * Receives message events posted by the web content. Only the
     * ecommerce-open event is handled: it opens the payload url.
     */
    @JavascriptInterface
    @JvmOverloads
    open fun postMessage(json: String, any: String = "") {
        // JSON that cannot be parsed is logged and ignored.
        val jObj = try { JSONObject(json) } catch (e: Exception) { Logger.error(e); return }
        val event = jObj.optString("event")

        if (event == "ecommerce-open") {
            // A missing payload, or a url no app can open, is logged rather than thrown.
            try {
                val payload = jObj.optJSONObject("payload")
                val url = payload.optString("url")
                val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                ContextCompat.startActivity(context, activityIntent, null)
            } catch (e: Exception)
            {
                Logger.error(e)
            }
        }
    }
}
