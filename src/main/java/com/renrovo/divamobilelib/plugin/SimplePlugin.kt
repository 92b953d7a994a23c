/*
 * Panel plugin for a custom button definition that needs no setup and has no conditions.
 * initialize does nothing, checkAvailability always returns Ok, and dispose only calls the
 * parent's disposal.
 */
package com.renrovo.divamobilelib.plugin

import com.renrovo.divacorelib.plugins.enums.AuthResult
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import if_.panels.CustomButtonDefinition

class SimplePlugin(pluginID: String, pluginType: PluginType, definition: CustomButtonDefinition) : PanelPlugin(pluginID, pluginType, definition) {
    override val pluginID = pluginID
    val pluginType = pluginType
    override val definition = definition

    override fun initialize(playerServiceHub: PlayerServiceHub?, divaApis: WatchTogetherHolder) {}

    /**
     * Both arguments are ignored, so a null hub still yields Ok.
     */
    override fun checkAvailability(playerServiceHub: PlayerServiceHub?, divaApis: WatchTogetherHolder): AuthResult {
        return AuthResult.Ok()
    }

    override fun dispose() {
        super.dispose()
    }
}
