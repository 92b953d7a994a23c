/*
 * A module view hosting a web view and loading indicator, inflating them from a layout when they
 * aren't already children. bindViews must run before loadUrl, since loadUrl and setWebClient act
 * on the bound web view and have no effect while it is null. Each loadUrl installs a new
 * PlaceholderWebViewClient carrying the loader and the callback before loading.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.renrovo.divamobilelib.ResourceIds

open class WebViewContainer @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyle: Int = 0): BaseModuleView(context, attrs, defStyle) {

    var webView: ExtendedWebView? = null
    var webviewLoader: ProgressBar? = null

    override fun disposeAll() {
        webView = null
        webviewLoader = null
        super.disposeAll()
    }

    fun bindViews() {
        webviewLoader = findViewById(ResourceIds.Ids.webview_loader)
        webView = findViewById(ResourceIds.Ids.webview)

        // Default content is inflated only when no web view exists among the children. A web view
        // supplied by the layout keeps its client untouched here.
        if (webView == null) {
            View.inflate(context, ResourceIds.LayoutIds.webview_content, this)
            webView = findViewById(ResourceIds.Ids.webview)
            webviewLoader = findViewById(ResourceIds.Ids.webview_loader)
            setWebClient()
        }
    }

    fun loadUrl(url: String, cb: () -> Unit) {
        // The client is replaced on every call so that the callback belongs to this load.
        setWebClient(cb)
        webView?.loadUrl(url)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun setWebClient(cb: (() -> Unit)? = null) {
        val client = PlaceholderWebViewClient(webviewLoader, cb)
        webView?.webViewClient = client
    }

}
