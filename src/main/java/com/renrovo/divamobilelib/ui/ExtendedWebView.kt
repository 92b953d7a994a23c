/*
 * Builds a WebView with JavaScript, database and DOM storage turned on, default cache mode and a
 * transparent background. release stops loading, removes the chrome client and destroys the view.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

class ExtendedWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    init {
        val settings = super.getSettings()
        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        super.setBackgroundColor(Color.TRANSPARENT)
    }

    fun clearWebChromeClient() {
        this.webChromeClient = null
    }

    /** Stops the page and frees the web view once its container lets it go. */
    fun release() {
        // Per the WebView contract, no method may be called on the view after destroy, so this
        // must be the last use.
        stopLoading()
        clearWebChromeClient()
        destroy()
    }
}
