/*
 * Hosts a web page for e-commerce menu items and forwards items clicked elsewhere into it.
 * onCreateView builds the WebPageView and registers a JavaScript bridge. onShown builds the item
 * URL with the current template name and, once the page has loaded, subscribes to the
 * clicked-items stream, posting each non-empty batch to the page as a message event and then
 * clearing the service's list. The subscription list is shared by onShown and onDestroyView, which
 * disposes it.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.ui.WebPageView
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.logging2.Logger
import org.json.JSONObject

class ECommerceFragment : BaseInfoFragment() {
    companion object {
        @JvmStatic
        fun newInstance(modulesProvider: PlayerServiceHub, position: Int): ECommerceFragment {
            val fragment = ECommerceFragment()
            fragment.position = position
            fragment.modulesProvider = modulesProvider
            return fragment
        }
    }

    /**
     * Assigned only in onCreateView when a context is present. onShown reads it without a check
     * and relies on BaseInfoFragment calling it only once a view exists.
     */
    lateinit var divaWebView: WebPageView
    var disposables: List<Disposable> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        context?.let {
            divaWebView = WebPageView(it)
            divaWebView.bindViews()

            val provider = modulesProvider
            if (provider != null) {
                val menuService = provider.menuService
                // A position outside the menu list returns the page without the bridge.
                val currentMenu = menuService.items.getOrNull(position) ?: return divaWebView
                // If WebPageView has no inner web view, a blank View is returned instead of the
                // page.
                val currentWV = divaWebView.webView ?: return View(it)
                // Page scripts reach the bridge object under this name.
                currentWV.addJavascriptInterface(
                    PostMessageBridge(provider.activityService.applicationContext),
                    "DivaAndroidJsInterface"
                )
            }
            return divaWebView
        }
        return View(context)
    }


    override fun onShown() {
        val m = modulesProvider ?: return
        val menuItem = m.menuService.items.getOrNull(position) ?: return
        val menuItemNavigation = m.stringResolverService.resolve(menuItem.navigationLink)

        val currentTemplate = m.stringResolverService.resolve("{P.currentTemplate}")

        // Uri.Builder encodes the template value and joins it with "?" when the link has no query,
        // or "&" when it already has one.
        val url = Uri.parse(menuItemNavigation)
            .buildUpon()
            .appendQueryParameter("templateName", currentTemplate)
            .build().toString()

        // The subscription is made inside the loadUrl callback. Each onShown replaces the previous
        // one, and onDestroyView disposes it.
        divaWebView.loadUrl(url) {
            disposables.forEach { it.dispose() }
            disposables = emptyList()
            // Any emission with an empty list posts nothing.
            disposables += m.eCommerceService.clickedItemsChange.subscribeInternal(true) {
                if (it.isEmpty()) return@subscribeInternal
                // Each id is emitted as an escaped JavaScript string literal
                val extIds = it.map { JSONObject.quote(it.extId) }.joinToString(",")
                val js = """
                    window.postMessage({ 
                        event: "ecommerce-item-select", 
                        payload: { extId: [$extIds] }
                    }, "*")
                    """.trimIndent()
                divaWebView.webView?.evaluateJavascript(js) {
                    Logger.debug(it)
                }
                // Cleared after posting, so the service list only holds clicks that have not been
                // posted yet.
                m.eCommerceService.clickedItems = emptyList()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed with the view, because the subscription writes into this view's web view.
        disposables.forEach { it.dispose() }
        disposables = emptyList()
    }
}
