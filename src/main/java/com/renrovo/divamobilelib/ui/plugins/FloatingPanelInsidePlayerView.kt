/*
 * Hosts the content views of floating panel plugins whose configured position matches this view's
 * position, and tags each child with its plugin id. Once modules are provided, it listens to the
 * plugin registry for collection and per-plugin changes, and to each floating panel's position
 * value. Any position change rebuilds all children. Subclasses change only the position they
 * accept, and the view is hidden whenever it has no children.
 */
package com.renrovo.divamobilelib.ui.plugins

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.renrovo.divacorelib.plugins.enums.PlayerOverlayPosition
import com.renrovo.divamobilelib.plugin.PanelPlugin
import com.renrovo.divamobilelib.plugin.PlayerStatePlugin
import com.renrovo.divamobilelib.plugin.PluginRegistry
import com.renrovo.divamobilelib.plugin.PluginType
import com.renrovo.divamobilelib.ui.BaseModuleView
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import if_.panels.FloatingPanelAttributes
import if_.panels.ObservableValue

open class FloatingPanelInsidePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseModuleView(context, attrs) {
    /**
     * Each listener is a single stored instance, so the same object that was added can later be
     * removed in disposeAll.
     */
    private val pluginListener = PluginListener()
    private val positionListener = PositionListener()

    open val position: PlayerOverlayPosition
        get() = PlayerOverlayPosition.INSIDE_PLAYER

    /**
     * Stays null until onModulesProvided runs, and every access is null-safe, so earlier calls do
     * nothing.
     */
    private var pluginManager: PluginRegistry? = null

    private fun addPluginView(statePlugin: PlayerStatePlugin) {
        // A plugin without floating panel attributes gives a null position, which never matches,
        // so it is skipped.
        val attributes = statePlugin.definition.attributes as? FloatingPanelAttributes
        val pluginPosition = attributes?.positionValue?.value

        if (pluginPosition != position) return

        // Removes any earlier view for this plugin id, so a refresh replaces the view instead of
        // duplicating it.
        this.children.filter { it.tag == statePlugin.pluginId }.forEach {
            this.removeView(it)
        }
        val view = statePlugin.definition.content(this)

        // The plugin's content may still be attached to another parent, and addView throws if the
        // child already has one.
        if (view.parent != null) {
            val group = view.parent as ViewGroup
            group.removeView(view)
        }

        view.tag = statePlugin.pluginId
        this.addView(view)
        updateVisibility()
    }

    private fun updateVisibility() {
        this.visibility = if (this.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun attachListeners() {
        // Plugins join the store disabled and are enabled later, so every floating panel is
        // watched; adding the same listener again does not duplicate it.
        pluginManager?.store?.plugins?.values
                ?.filter { it.type == PluginType.FLOATING_PANEL }
                ?.filterIsInstance<PlayerStatePlugin>()
                ?.forEach {
                    // Stops at the first plugin without floating panel attributes
                    val attributes = it.definition.attributes as? FloatingPanelAttributes
                            ?: return
                    attributes
                        .positionValue
                        .addListener(positionListener)
                }
    }

    /**
     * Given an id, this re-adds only that plugin's view; given null, it clears everything and
     * rebuilds from every enabled floating panel.
     */
    private fun refreshViews(pluginId: String? = null) {
        if (pluginId != null) {
            (pluginManager?.store?.plugins?.get(pluginId) as? PlayerStatePlugin)?.let { addPluginView(it) }
        } else {
            removeAllViews()
            val floatingPanels = pluginManager?.store?.plugins?.values
                    ?.filter { it.type == PluginType.FLOATING_PANEL && it.isEnabled() }
                    ?.filterIsInstance<PlayerStatePlugin>()
            floatingPanels?.forEach { addPluginView(it) }
            // This call is needed because addPluginView never runs when no panel matches, for
            // example with zero enabled panels, which leaves the view GONE.
            updateVisibility()
        }
    }

    private fun removePluginViews(pluginId: PlayerStatePlugin) {
        this.children.filter { it.tag == pluginId.pluginId }.forEach {
            this.removeView(it)
        }
        updateVisibility()
    }

    /**
     * Detaches from the registry and from each plugin's position value, so neither keeps calling
     * back into a disposed view.
     */
    override fun disposeAll() {
        pluginManager?.listeners?.removeItem(pluginListener)
        pluginManager?.store?.plugins?.values
                ?.filterIsInstance<PlayerStatePlugin>()
                ?.forEach {
                    (it.definition.attributes as? FloatingPanelAttributes)
                            ?.positionValue
                            ?.removeListener(positionListener)
                }
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        pluginManager = modulesProvider.fragment.pluginManager
        pluginManager?.listeners?.addItem(pluginListener)
        attachListeners()
    }

    private inner class PositionListener : ObservableValue.ValueListener<PlayerOverlayPosition?> {
        override fun onValueChanging(oldValue: PlayerOverlayPosition?, newValue: PlayerOverlayPosition?) {
        }

        /**
         * A change on any panel triggers a full rebuild, since that panel may have moved into or
         * out of this view.
         */
        override fun onValueChanged(oldValue: PlayerOverlayPosition?, newValue: PlayerOverlayPosition?) {
            refreshViews()
        }
    }

    private inner class PluginListener : com.renrovo.divamobilelib.plugin.PluginListener {
        /**
         * New plugins may have arrived, so their position values start being watched before the
         * rebuild.
         */
        override fun collectionChanged() {
            this@FloatingPanelInsidePlayerView.attachListeners()
            this@FloatingPanelInsidePlayerView.refreshViews()
        }

        override fun orientationChanged() {}

        override fun pluginChanged(plugin: PanelPlugin) {
            (plugin as? PlayerStatePlugin)?.let {
                // A disabled plugin loses only its own views. An enabled one has its view replaced
                // by id, but only if its position matches this view.
                if (plugin.isDisabled()) {
                    this@FloatingPanelInsidePlayerView.removePluginViews(it)
                } else {
                    this@FloatingPanelInsidePlayerView.refreshViews(it.pluginId)
                }
            }
        }

    }

}
