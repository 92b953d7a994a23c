/*
 * Shows a web page in a full-screen WebView, taking the URL from an intent extra that createIntent
 * builds. onCreate first stores that extra in the companion's currentUrl, then wires
 * pull-to-refresh, then sets up the WebView, which loads the stored URL. ProgressChromeClient
 * drives the progress spinner and stops the refresh indicator once a load completes. A scroll
 * listener, registered only between onStart and onStop, allows pull-to-refresh only at the top of
 * the page. UrlHandlingWebViewClient keeps http and https links in the WebView and hands every
 * other scheme to another app as an intent.
 */
package axis.android.sdk.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.databinding.DataBindingUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.WebViewBindingBase
import com.todtv.tod.R
import app.analytics.bridge.ViewClickInstrumentation
import axis.log.LogManager
import app.config.ResourceIds
import java.net.URISyntaxException

/**
 * Open, and loadExtraUrl and setupWebView are open, so a subclass can change where the URL comes
 * from and how the WebView is configured.
 */
open class BeinWebView : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<WebViewBindingBase>(this, R.layout.activity_webview)

        // loadExtraUrl must run before setupWebView, because setupWebView reads the currentUrl it
        // sets; in the other order the previous launch's URL would load.
        loadExtraUrl()
        setupSwipeRefresh()
        setupWebView()

        // Both lookups use safe calls, so a layout without the close button just skips this step.
        findViewById<ImageView?>(ResourceIds.closeButton)?.visibility = View.VISIBLE
        findViewById<ImageView?>(ResourceIds.closeButton)?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            finish()
        }
    }

    override fun onDestroy() {
        findViewById<WebView>(ResourceIds.webView).destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded so the WebView's page work follows the activity's
        // lifecycle.
        findViewById<WebView>(ResourceIds.webView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(ResourceIds.webView).onResume()
    }

    override fun onStart() {
        super.onStart()
        val viewTreeObserver = findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).viewTreeObserver
        // The same scrollCallback instance is added here and removed in onStop, so the listener is
        // only active while the activity is visible and is never registered twice.
        viewTreeObserver.addOnScrollChangedListener(scrollCallback)
    }

    override fun onStop() {
        super.onStop()
        val viewTreeObserver = findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).viewTreeObserver
        viewTreeObserver.removeOnScrollChangedListener(scrollCallback)
    }

    override fun onBackPressed() {
        // Back first walks the WebView's own history and only closes the activity when no earlier
        // page is left.
        if (findViewById<WebView>(ResourceIds.webView).canGoBack()) {
            findViewById<WebView>(ResourceIds.webView).goBack()
        } else {
            finish()
        }
    }

    open fun loadExtraUrl() {
        // A missing extra yields null, which still overwrites any URL from an earlier launch.
        val url = intent.getStringExtra(EXTRA_URL)
        currentUrl = url
    }

    protected open fun setupWebView() {
        val webView = findViewById<WebView>(ResourceIds.webView)
        val webSettings = webView.settings
        // JavaScript and DOM storage let script-driven pages run, while the wide viewport with
        // overview mode fits the page to the screen width.
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true

        webView.webViewClient = UrlHandlingWebViewClient()
        webView.webChromeClient = ProgressChromeClient()
        val url = currentUrl
        // With no URL the WebView is left blank.
        if (url != null) {
            webView.loadUrl(url)
        }
    }

    private fun setupSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(this, R.color.black_one))
        // A pull reloads the page; the refresh indicator is switched off by ProgressChromeClient
        // when progress reaches 100.
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener { reloadWebView() }
        )
    }

    private fun reloadWebView() {
        findViewById<WebView>(ResourceIds.webView).reload()
    }

    // Pull-to-refresh is only allowed while the page is scrolled to the top
    private val scrollCallback = ViewTreeObserver.OnScrollChangedListener {
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
            .isEnabled = findViewById<WebView>(ResourceIds.webView).scrollY == 0
    }

    inner class ProgressChromeClient : WebChromeClient() {
        /**
         * newProgress runs from 0 to 100; for example, 40 shows the spinner at 40, and 100 hides
         * it and ends any refresh.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            val spinner = findViewById<ContentLoadingProgressBar>(ResourceIds.progressBar)
            spinner.progress = newProgress
            if (newProgress < 100) {
                // The visibility is only set when it changes, not on every progress update.
                if (spinner.visibility != View.VISIBLE) {
                    spinner.visibility = View.VISIBLE
                }
            } else {
                spinner.visibility = View.GONE
                findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing = false
            }
        }
    }

    open class UrlHandlingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning false lets the WebView load the request itself.
            val url = request.url ?: return false
            // http and https fall through to false and load in place; any other scheme is parsed
            // as an intent URI and always returns true, so the WebView never tries to load it.
            if (url.scheme != "http" && url.scheme != "https") {
                val intent = try {
                    Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    LogManager.getDefaultLogger().debug("Can't handle url - $url")
                    return true
                }
                // Links coming from web content may only start browsable, implicit targets
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                // resolveActivity gives null when no installed app can handle the intent.
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(intent)
                } else {
                    // The fallback is only used if it is http or https, so it can load inside this
                    // WebView.
                    val fallbackUrl: String? = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null && Uri.parse(fallbackUrl).scheme.let { it == "http" || it == "https" }) {
                        view.loadUrl(fallbackUrl)
                    } else {
                        LogManager.getDefaultLogger().debug("Can't handle url - $url")
                    }
                }
                return true
            }
            return false
        }
    }

    companion object {
        /**
         * Key shared by createIntent and loadExtraUrl.
         */
        const val EXTRA_URL: String = "extra_url"
        /**
         * Lives in the companion, so it outlives each activity; each launch replaces it with its
         * extra, so a launch without the extra, or with a null one from createIntent, loads nothing.
         */
        private var currentUrl: String? = null

        @JvmStatic
        fun createIntent(context: Context, url: String?): Intent {
            val intent: Intent = Intent(context, BeinWebView::class.java)
            intent.putExtra(EXTRA_URL, url)
            return intent
        }
        fun getCurrentUrl(): String? { return currentUrl }
        val activeUrl: String? get() = currentUrl
    }
}
