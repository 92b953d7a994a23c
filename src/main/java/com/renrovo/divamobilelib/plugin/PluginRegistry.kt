/*
 * Builds panel plugins from definitions and keeps them in a PluginStore, passing store events on
 * to its own listener list. The single listener registered in init forwards every pluginChanged,
 * orientationChanged and collectionChanged call to each item in listeners. addPlugin picks the
 * plugin class by definition type, wires its callbacks, resumes it and only then stores it under
 * its uuid.
 */
package com.renrovo.divamobilelib.plugin

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.renrovo.divacorelib.plugins.enums.AuthResult
import if_.panels.CustomButtonDefinition
import if_.panels.FloatingPanelDefinition
import if_.panels.MenuPanelDefinition
import if_.panels.PanelAttributes
import if_.panels.PanelDefinition

open class PluginRegistry {

    var resultCallback: ((pluginId: PanelPlugin) -> AuthResult)? = null
    var pluginListener: ((pluginId: PanelPlugin) -> Unit)? = null

    val store = PluginStore()
    /**
     * Created lazily; the forwarding listener reads it on the first store event.
     */
    val listeners: PluginList<PluginListener> by lazy { PluginList() }

    init {
        store.registerListener(object : PluginListener {
            override fun pluginChanged(plugin: PanelPlugin) {
                listeners.items.forEach { it.pluginChanged(plugin) }
            }

            override fun orientationChanged() {
                listeners.items.forEach { it.orientationChanged() }
            }

            override fun collectionChanged() {
                listeners.items.forEach { it.collectionChanged() }
            }
        })
    }

    companion object {
        private fun runCallback(o: (() -> Unit)) { o() }
    }

    fun reset() {
        store.clear()
        listeners.clearItems()
    }

    fun findDefinition(pluginID: String): PanelAttributes? {
        return store.find(pluginID)?.definition?.attributes
    }

    fun dispatchConfigChange(newConfig: Configuration) {
        store.dispatchConfigChange(newConfig)
    }

    fun addPlugin(pluginDefinition: PanelDefinition, uuid: String) {
        // This when has no else branch, so it compiles only if these three classes cover every
        // PanelDefinition subtype.
        val plugin = when (pluginDefinition) {
            is FloatingPanelDefinition -> {
                Log.d("DivaPlugins", "addPlugin FloatingPanelDefinition found")
                PlayerStatePlugin(uuid, PluginType.FLOATING_PANEL, pluginDefinition)
            }
            is MenuPanelDefinition -> {
                Log.d("DivaPlugins", "addPlugin MenuPanelDefinition found")
                MenuPanelPlugin(uuid, PluginType.MENU_PANEL, pluginDefinition)
            }
            is CustomButtonDefinition -> {
                Log.d("DivaPlugins", "addPlugin CustomButtonDefinition found")
                SimplePlugin(uuid, PluginType.CUSTOM_BUTTON, pluginDefinition)
            }
        }
        // PanelPlugin's state setter calls this on every real state change, so any such change
        // passes the plugin to store.removePlugin.
        plugin.stateListener = {
            store.removePlugin(plugin)
        }

        // Both callbacks are copied at creation; setting them on the registry later does not reach
        // existing plugins.
        pluginListener?.let { plugin.setChangedCallback(it) }
        resultCallback?.let { plugin.setAuthorizationCallback(it) }
        // Runs before store.add, so whatever resume triggers happens while the plugin is not yet
        // in the store.
        plugin.resume()
        store.add(uuid, plugin)
    }

    fun postToMain(callback: (() -> Unit)) {
        val mainHandler = Handler(Looper.getMainLooper())
        // Each call makes a new Handler, but all of them post to the main looper, so callbacks run
        // there in posting order.
        mainHandler.post { runCallback(callback) }
    }
}
