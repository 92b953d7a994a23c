/*
 * Implements PluginBridge on top of PluginRegistry: calls that change the store are posted to the
 * main thread, while fetch and contains read the store directly on the caller's thread. encode
 * returns a fresh UUID at once, but the plugin is created only when the posted addPlugin runs, so
 * contains on that ID can be false until then.
 */
package com.renrovo.divamobilelib.plugin

import com.renrovo.divacorelib.plugins.enums.AuthResult
import if_.panels.PanelAttributes
import if_.panels.PanelDefinition
import plugin.PluginBridge
import java.util.UUID

class PluginController : PluginRegistry(), PluginBridge {

    override fun send(pluginID: String) {
        postToMain { store.send(pluginID) }
    }

    override fun fetch(pluginID: String): PanelAttributes? {
        return findDefinition(pluginID)
    }

    override fun log(pluginID: String) {
        postToMain { store.log(pluginID) }
    }

    override fun encode(pluginDefinition: PanelDefinition): String {
        val uuid = UUID.randomUUID().toString()
        postToMain { addPlugin(pluginDefinition, uuid) }
        return uuid
    }

    override fun remove(pluginID: String) {
        postToMain { store.removeById(pluginID) }
    }

    override fun contains(pluginID: String): Boolean {
        return store.find(pluginID) != null
    }

    override fun clear(pluginID: String) {
        postToMain { store.clearPlugin(pluginID) }
    }

    /**
     * addPlugin copies this callback into each plugin at creation, so only plugins added later
     * receive it.
     */
    fun registerResultCallback(callback: ((pluginId: PanelPlugin) -> AuthResult)) {
        this.resultCallback = callback
    }

    fun registerStateListener(callback: ((pluginId: PanelPlugin) -> Unit)) {
        this.pluginListener = callback
    }
}
