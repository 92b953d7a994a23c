/*
 * Shows a web view for custom and data overlay menu items. newInstance sets position and provider
 * before the fragment is added, and onCreateView hands the provider to the web view. onShown,
 * driven by BaseInfoFragment, first drops any overlay track subscription and then either
 * initialises the web view and notifies the custom overlay service, or loads the track parsed from
 * the item's navigation link. onHidden drops the subscription again.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.MenuItemType
import com.renrovo.divamobilelib.services.PushEngine.HARItemUtils
import com.renrovo.divamobilelib.ui.CustomWebView
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class CustomOverlayFragment : BaseInfoFragment() {
    companion object {
        @JvmStatic
        fun newInstance(modulesProvider: PlayerServiceHub, position: Int): CustomOverlayFragment {
            val fragment = CustomOverlayFragment()
            fragment.position = position
            fragment.modulesProvider = modulesProvider
            return fragment
        }
    }

    var webView: CustomWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_custom_overlay, container, false)
        webView = v?.findViewById(R.id.custom_web_view)
        modulesProvider?.let { m ->
            webView?.initModules(m)
        }
        return v
    }

    override fun onHidden() {
        webView?.unsubscribeOverlayTrack()
    }

    override fun onShown() {
        if (view == null) return
        // Cleared before any branch, so a page shown again keeps no earlier track subscription,
        // even when the item is neither type or its link yields no track.
        webView?.unsubscribeOverlayTrack()

        val m = modulesProvider ?: return
        // A position beyond the menu list ends here without loading anything.
        val menuItem = m.menuService?.items?.getOrNull(position) ?: return

        if (menuItem.type == MenuItemType.CUSTOM_OVERLAY) {

            webView?.initWebView()

            // The page index, this fragment, the current orientation and the tablet flag all go to
            // the service together.
            val isTablet = AndroidUtils.ActivityUtils.isTablet(activity)
            modulesProvider?.customOverlayService?.let {
                it.webviewFragmentBecomesVisible(position, this, resources.configuration.orientation, isTablet)
            }

        } else if (menuItem.type == MenuItemType.DATA_OVERLAY) {
            val track = HARItemUtils.parseTrackName(menuItem.navigationLink) ?: return
            webView?.loadOverlayTrack(track)
        }
    }
}
