/*
 * Shows a placeholder view while the WebView loads a page and hides it once a real page first
 * becomes visible, then posts a message into that page through JavaScript. Each callback in this
 * client resets the WebView background to transparent.
 */
package com.renrovo.divamobilelib.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import app.logging2.Logger

class PlaceholderWebViewClient(val placeholder: View?, var onVisible: (() -> Unit)? = null) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        view.setBackgroundColor(Color.TRANSPARENT)
        placeholder?.isVisible = true
    }

    override fun onPageFinished(view: WebView, url: String) {
        Logger.debug("CUSTOM WEB VIEW: onPageFinished event")
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Returning true tells the WebView that the host has handled the URL, so links followed inside
     * the page are not loaded in this WebView.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.setBackgroundColor(Color.TRANSPARENT);
        return true
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        Logger.debug("CUSTOM WEB VIEW: onPageCommitVisible event")
        super.onPageCommitVisible(view, url)
        // Skip pages without a URL and about:blank
        if (view.url != null && !view.url.startsWith("about:blank")) {
            placeholder?.isVisible = false
            // The message is posted to the page's own window with a wildcard target origin. The
            // callback receives the script's result as a JSON string, which is only logged.
            view.evaluateJavascript("postMessage('DIVA_PLAYER_IFRAME_DISPLAYED', '*');"
            ) { result ->
                logJsResult(result)
            }
        }
    }

    private fun logScriptResult(result: String) {
        Logger.debug(result)
    }

    private fun logJsResult(result: String) {
        Logger.debug(result)
    }
}
