package com.renrovo.divamobilelib.plugin

import android.content.res.Configuration
import android.util.Log

/**
 * The plugins of a registry by id. Its one listener hears of a plugin that changed and of plugins
 * added or removed.
 */
class PluginStore {
    val plugins = LinkedHashMap<String, PanelPlugin>()
    private var listener: PluginListener? = null

    fun registerListener(listener: PluginListener) {
        this.listener = listener
    }

    fun add(pluginID: String, plugin: PanelPlugin) {
        plugins[pluginID] = plugin
        listener?.collectionChanged()
    }

    fun find(pluginID: String): PanelPlugin? = plugins[pluginID]

    fun send(pluginID: String) {
        find(pluginID)?.let { listener?.pluginChanged(it) }
    }

    fun log(pluginID: String) {
        Log.d("DivaPlugins", "plugin $pluginID: ${find(pluginID)?.state}")
    }

    /** A disabled plugin leaves the store; any other state change is passed on. */
    fun removePlugin(plugin: PanelPlugin) {
        if (plugin.isDisabled() && plugins.values.remove(plugin)) listener?.collectionChanged()
        else listener?.pluginChanged(plugin)
    }

    fun removeById(pluginID: String) {
        plugins.remove(pluginID)?.let {
            it.dispose()
            listener?.collectionChanged()
        }
    }

    fun clearPlugin(pluginID: String) {
        find(pluginID)?.destroy()
    }

    fun clear() {
        plugins.values.forEach { it.dispose() }
        plugins.clear()
        listener?.collectionChanged()
    }

    fun dispatchConfigChange(newConfig: Configuration) {
        plugins.values.forEach { it.onConfigurationChanged(newConfig) }
        listener?.orientationChanged()
    }
}
