/*
 * Shows the web page for a pushed overlay track inside the player view, creating the web view
 * layout only on first use. loadOverlayTrack first calls initWebView, which inflates the layout
 * and takes the push and string-resolver services from modulesProvider. It then drops any earlier
 * track, registers the new one with the push service and reloads the page each time the track
 * emits a URL. unsubscribeOverlayTrack and disposeAll undo that registration. Modules must be
 * provided before a load; otherwise pushService stays null and nothing is subscribed.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import app.logging2.Logger
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.PushEngine.OverlayTrackItem
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.StringResolverService

/**
 * Class that extends BaseModuleView and shows a WebView on player
 */
class CustomWebView

@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : BaseModuleView(context, attrs, defStyleAttrs) {
    private var webViewContainer: View? = null
    var webView: ExtendedWebView? = null

    var progressBar: ProgressBar? = null

    var isContestual = false

    private var pushService: PushService? = null
    private var stringResolverService: StringResolverService? = null
    private var overlayTrackItem: OverlayTrackItem? = null

    // Unsubscribing has to come before pushService is cleared, because it needs the service to
    // remove the track.
    override fun disposeAll() {
        unsubscribeOverlayTrack()
        pushService = null
        stringResolverService = null
        webView?.release()
        webView = null
        super.disposeAll()

    }

    /**
     * Load a webiew with the contents of trackId
     *
     * @param trackId Name of the track
     */
    fun loadOverlayTrack(trackId: String) {
        initWebView()
        unsubscribeOverlayTrack()
        // This stays null when initWebView returned early, and then the subscription below does
        // nothing.
        overlayTrackItem = pushService?.overlayTrackAdd(trackId, isContestual)
        overlayTrackItem?.dataChange?.subscribe(this) {
            it?.let {
                val separator = if (it.contains("?")) "&" else "?"
                // In contextual mode the resolver is handed an explicit value "mobileContextual"
                // for P.currentTemplate; otherwise it fills the placeholder by itself.
                val finalizedUrl = "$it$separator${
                    if (isContestual) {
                        stringResolverService?.resolve(
                            "templateName={P.currentTemplate}",
                            "P.currentTemplate",
                            "mobileContextual"
                        )
                    } else {
                        stringResolverService?.resolve("templateName={P.currentTemplate}")
                    }
                }"

                Logger.debug("Loading url $finalizedUrl")
                webView?.loadUrl(finalizedUrl)
            }
        }
    }

    // The track is unsubscribed before it is removed, and the reference is then nulled, so a
    // repeated call does nothing.
    fun unsubscribeOverlayTrack() {
        overlayTrackItem?.dataChange?.unsubscribeOwner(this)
        overlayTrackItem?.let { pushService?.overlayTrackRemove(it) }
        overlayTrackItem = null
    }

    /**
     * To initialize webview
     */
    fun initWebView() {
        val modulesProvider = modulesProvider ?: return

        // This guards against inflating a second copy when the web view is already a child of this
        // view.
        if (findViewById<View>(R.id.extended_webview) == null) {
            webViewContainer =
                inflate(context, R.layout.custom_web_view_element, this)
            webView =
                webViewContainer?.findViewById(R.id.extended_webview)
            progressBar = webViewContainer?.findViewById(R.id.extended_webview_progressbar)

            webView?.let {
                it.setWebViewClient(PlaceholderWebViewClient(progressBar))
            }

            // The services are taken only on the first inflation, so later calls keep the same
            // instances.
            pushService = modulesProvider.pushService
            stringResolverService = modulesProvider.stringResolverService
        }
    }

}
