package com.renrovo.divamobilelib.ui

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.logging2.Logger

/**
 * A specialized WebViewClient that manages the lifecycle of an eCommerce iframe.
 * It handles showing/hiding a placeholder view in sync with the WebView's content loading
 * and communicates its display state to the iframe via postMessage.
 *
 * @param hostView The view that is displayed while the iframe is loading. It will be made
 *                 visible at the start of loading and hidden once the iframe is ready.
 * @param onPageReady A one-shot callback invoked when the page is considered fully loaded
 *                    and ready to be displayed (on first onPageFinished event only).
 */
class EcommerceWebViewClient(
    val hostView: View?,
    var onPageReady: (() -> Unit)? = null
) : WebViewClient() {

    /**
     * onPageReady fires only on the first finished load and is cleared afterwards.
     */
    override fun onPageFinished(view: WebView, url: String) {
        Logger.debug("ECOMMERCE WEB VIEW: onPageFinished event")
        // 0x00000000 is fully transparent, so the content behind the WebView shows through.
        view.setBackgroundColor(0x00000000)
        notifyIframeDisplayed(view)

        onPageReady?.invoke()
        onPageReady = null
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        Logger.debug("ECOMMERCE WEB VIEW: onPageCommitVisible event")
        // This can run before onPageFinished, so the iframe may be notified twice.
        notifyIframeDisplayed(view);
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        view.setBackgroundColor(0x00000000)
        hostView?.visibility = View.VISIBLE
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        view.setBackgroundColor(0x00000000)
    }

    /**
     * Returning true cancels every navigation inside the WebView, so links never load here.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.setBackgroundColor(0x00000000)
        return true
    }

    fun notifyIframeDisplayed(view: WebView) {
        // A missing or about:blank URL leaves the placeholder visible and posts nothing.
        if (view.url == null || view.url.equals("about:blank")) return
        hostView?.visibility = View.GONE

        view.evaluateJavascript("postMessage('DIVA_PLAYER_IFRAME_DISPLAYED', '*');") { result ->
            Logger.debug(result)
        }
    }
}
