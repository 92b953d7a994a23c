/*
 * Hosts a plugin's view as a menu page and relays page events to the plugin's listener. The plugin
 * is passed to the constructor, and newInstance also sets the provider and the tab index.
 * onVisibilityChanged maps visibility to onShow or onClose. onAttach and onDetach fire
 * onReady/onClose and onHide/onClose when the menu is visible. onCreateView places the plugin's
 * content view into a freshly inflated container.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.plugin.MenuPanelPlugin
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.utils.PlayerServiceHub

@SuppressLint("ValidFragment")
class PluginFragment(val plugin: MenuPanelPlugin) : Fragment(), VisibilityAware {

    companion object {
        @JvmStatic
        fun newInstance(
            modulesProvider: PlayerServiceHub,
            plugin: MenuPanelPlugin,
            tabIndex: Int
        ): PluginFragment {
            val fragment = PluginFragment(plugin)
            fragment.modulesProvider = modulesProvider
            fragment.tabIndex = tabIndex
            return fragment
        }
    }

    private var modulesProvider: PlayerServiceHub? = null
    /**
     * Holds -1 until newInstance sets it and again after onDestroy.
     */
    var tabIndex: Int = -1

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            plugin.definition.listener?.onShow()
        } else {
            plugin.definition.listener?.onClose()
        }
    }

    override fun onAttach(context: Context) {
        // Listener calls happen here only while the fragment's menu is marked visible.
        if (isMenuVisible) {
            plugin.definition.listener?.onReady()
            plugin.definition.listener?.onClose()
        }
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val pluginContainer =
            inflater.inflate(R.layout.fragment_plugin, container, false) as ViewGroup

        // Emptied so the plugin view is the container's only child.
        if (pluginContainer.childCount > 0)
            pluginContainer.removeAllViews()

        val ui = plugin.definition.content.invoke()
        // The content can return a view that is already attached elsewhere. It is removed from its
        // old parent first, because a view can have only one parent and addView throws otherwise.
        if (ui.parent != null) {
            val parent = ui.parent as ViewGroup
            parent.removeView(ui)
        }
        pluginContainer.addView(ui)

        return pluginContainer
    }

    override fun onDestroy() {
        super.onDestroy()
        modulesProvider = null
        tabIndex = -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        if (isMenuVisible) {
            plugin.definition.listener?.onHide()
            plugin.definition.listener?.onClose()
        }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        (parentFragment as? PlayerFragment).let {
            // Returns early only when the parent is a PlayerFragment with uiEnabled false; a null
            // parent or any other type goes on to super.
            if (it?.uiEnabled == false)
                return
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
