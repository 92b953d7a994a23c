/*
 * A web page container that finds its web view and progress loader by resource id and attaches a
 * PlaceholderWebViewClient built from them and the pop-up callback.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.renrovo.divamobilelib.ResourceIds

class WebPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebViewContainer(context, attrs, defStyleAttr) {

    /**
     * Clears both view references before the superclass disposes.
     */
    override fun disposeAll() {
        webView = null
        webviewLoader = null
        super.disposeAll()
    }

    override fun setWebClient(popUpCallback: (() -> Unit)?) {
        // The lookups need the layout to be inflated already; otherwise they return null and the
        // client is never attached.
        webView = findViewById<ExtendedWebView>(ResourceIds.Ids.webView)
        webviewLoader = findViewById<ProgressBar>(ResourceIds.Ids.webviewLoader)
        webView?.webViewClient = PlaceholderWebViewClient(webviewLoader, popUpCallback)
    }
}
