/*
 * Callbacks for orientation changes, a change to one plugin, and changes to the plugin collection.
 */
package com.renrovo.divamobilelib.plugin

interface PluginListener {
    fun orientationChanged()
    fun pluginChanged(plugin: PanelPlugin)
    fun collectionChanged()
}
