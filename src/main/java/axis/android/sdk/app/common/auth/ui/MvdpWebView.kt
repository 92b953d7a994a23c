/*
 * Web screen that loads the shared active URL with JavaScript and DOM storage enabled, then closes
 * with RESULT_OK once a navigation request targets the redirect host. createIntent packs the host
 * and URL as extras. loadExtraUrl copies the host extra into a companion field that the web client
 * reads, so it must run before navigation reaches that host.
 */
package axis.android.sdk.app.common.auth.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import axis.android.sdk.app.ui.BeinWebView
import app.config.ResourceIds

class MvdpWebView : BeinWebView() {

    private val webView: WebView get() = findViewById(ResourceIds.webView)

    override fun loadExtraUrl() {
        super.loadExtraUrl()
        val extras = intent.getStringExtra("extra_redirect_host")
        // A missing extra keeps the previous value, because redirectHost lives in the companion
        // and outlives this instance.
        extras?.let { redirectHost = it }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
        }

        webView.webViewClient = RedirectWebViewClient()
        webView.webChromeClient = ProgressChromeClient()

        // Nothing loads when activeUrl is null.
        BeinWebView.activeUrl?.let {
            webView.loadUrl(it)
        }
    }

    // Closes the screen with RESULT_OK once navigation reaches the redirect host.
    private inner class RedirectWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            // Exact, case-sensitive host match; returning true stops the WebView from loading the
            // redirect itself.
            if (uri?.host.equals(redirectHost)) {
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
            // Any other URL keeps loading normally inside this WebView.
            return false
        }
    }

    companion object {
        private var redirectHost: String? = null

        fun createIntent(context: Context, redirectHost: String, url: String?): Intent {
            return Intent(context, MvdpWebView::class.java).apply {
                putExtra("extra_redirect_host", redirectHost)
                putExtra("extra_url", url)
            }
        }
    }
}
