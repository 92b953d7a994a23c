/*
 * Shows a web page for a track supplied by the push service, inside a lazily inflated web view
 * with a progress bar. loadTrack first inflates the view and fetches the push and string resolver
 * services. It then replaces any previous track subscription, and on each URL that subscription
 * reports, it appends a templateName query parameter and loads the result. unsubscribe detaches
 * the URL listener and releases the track.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.PushEngine.TrackSubscription
import com.renrovo.divaandroidlib.services.StringResolverService
import logging.MetadataLogger

class CustomWebView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDivaView(context, attrs, defStyleAttr) {

    private var webViewContainer: View? = null
    var webView: ExtendedWebView? = null
    var progressBar: ProgressBar? = null
    var isContestual = false
    private var pushEngine: PushService? = null
    private var templateService: StringResolverService? = null
    private var trackSubscription: TrackSubscription? = null

    override fun release() {
        // Must run before pushEngine is nulled, because unsubscribe uses it to release the track.
        unsubscribe()

        pushEngine = null
        templateService = null
        webView?.clearChromeClient()
        webView = null

        super.release()
    }

    /**
     * With no engine bound, inflateWebView returns early, pushEngine stays null and no
     * subscription is made.
     */
    fun loadTrack(trackId: String) {
        inflateWebView()
        unsubscribe()
        trackSubscription = pushEngine?.subscribeTrack(trackId, isContestual)
        trackSubscription?.let {
            it.urlChanged()?.subscribe(this) { url ->
                url ?: return@subscribe
                // Append the resolved template parameter to the track URL
                var fullUrl: String = url
                // A URL without a query gets "?" and one that already has a query gets "&", so the
                // parameter joins any existing query.
                fullUrl += if (fullUrl.contains("?")) "&" else "?"
                // The contextual case passes P.currentTemplate with the value mobileContextual to
                // resolveWith; otherwise the template is resolved as is.
                fullUrl += if (isContestual) {
                    templateService?.resolveWith("templateName={P.currentTemplate}", "P.currentTemplate", "mobileContextual")
                } else {
                    templateService?.resolve("templateName={P.currentTemplate}")
                }

                MetadataLogger.debug("Loading url $fullUrl")

                webView?.loadUrl(fullUrl)
            }
        }
    }

    fun unsubscribe() {
        trackSubscription?.let {
            it.urlChanged()?.unsubscribe(this)
            pushEngine?.unsubscribeTrack(it)
        }
        // Cleared even when nothing was subscribed, so a second call does nothing.
        trackSubscription = null
    }

    fun inflateWebView() {
        val engine = this.engine ?: return
        // The web_view lookup keeps repeated loadTrack calls from inflating the layout again; the
        // services are fetched only on that first inflation.
        if (findViewById<View>(R.id.web_view) == null) {
            // With this as root, View.inflate attaches the layout and returns this view, so the
            // lookups below search the whole view.
            webViewContainer = View.inflate(context, R.layout.custom_web_view, this)
            webView = webViewContainer?.findViewById(R.id.web_view)
            progressBar = webViewContainer?.findViewById(R.id.web_view_progress)

            webView?.webViewClient = ProgressWebViewClient(progressBar)
            pushEngine = engine.pushService()
            templateService = engine.stringResolverService()
        }
    }
}
