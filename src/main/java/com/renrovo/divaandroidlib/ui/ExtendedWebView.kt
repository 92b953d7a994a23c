/*
 * A WebView with JavaScript, database and DOM storage enabled, the default cache mode and a
 * transparent background, plus a lazily created map from view id to view.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

class ExtendedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {
    fun clearChromeClient() {
        webChromeClient = null
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        // getOrPut treats a stored null as missing, so ids that findViewById cannot resolve are
        // looked up again on every call.
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    init {
        settings?.javaScriptEnabled = true
        settings?.databaseEnabled = true
        settings?.domStorageEnabled = true
        settings?.cacheMode = WebSettings.LOAD_DEFAULT
        setBackgroundColor(0)
    }
}
