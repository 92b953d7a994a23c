/*
 * Panel plugin that is allowed only in certain player states. initialize subscribes to VR mode,
 * player size, configuration, ad phase and DAI ad changes, and checks availability again on each
 * of them. It also calls start when the tablet overlay closes while the plugin is active. When
 * checkAvailability finds a blocking condition, it records a pending state, stops the plugin and
 * reports a DISABLED_BY_DIVA error to the definition's lifecycle listener.
 */
package com.renrovo.divamobilelib.plugin

import com.renrovo.divacorelib.plugins.enums.AuthResult
import com.renrovo.divacorelib.plugins.enums.DisabledReason
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import if_.panels.FloatingPanelDefinition
import plugin.PluginError

class PlayerStatePlugin(pluginID: String, pluginType: PluginType, definition: FloatingPanelDefinition) : PanelPlugin(pluginID, pluginType, definition) {
    override val pluginID = pluginID
    val pluginType = pluginType
    override val definition = definition

    override fun isEnabled() = state.isReady() || state.isActive()

    override fun initialize(playerServiceHub: PlayerServiceHub?, divaApis: WatchTogetherHolder) {
        // Each handler ignores the event value and checks availability again with the hub and apis
        // captured here.
        addDisposable(playerServiceHub?.uiService?.vrModeChanged?.subscribe {
            checkAvailability(playerServiceHub, divaApis)
        })
        addDisposable(playerServiceHub?.uiService?.playerSizeChange?.subscribe {
            checkAvailability(playerServiceHub, divaApis)
        })
        addDisposable(playerServiceHub?.activityService?.onConfigurationChanged?.subscribe {
            checkAvailability(playerServiceHub, divaApis)
        })
        addDisposable(playerServiceHub?.advService?.isAdPhaseChange?.subscribe {
            checkAvailability(playerServiceHub, divaApis)
        })
        addDisposable(playerServiceHub?.daiService?.adActiveChange?.subscribe {
            checkAvailability(playerServiceHub, divaApis)
        })
        addDisposable(playerServiceHub?.uiService?.tabletOverlayActiveChange?.subscribe { isTabletOverlayActive ->
            if (!isTabletOverlayActive && isActive()) {
                start()
            }
        })
    }

    override fun checkAvailability(playerServiceHub: PlayerServiceHub?, divaApis: WatchTogetherHolder): AuthResult {
        // A missing hub or service counts as not in VR mode, and the two ad checks below default
        // to false in the same way.
        val isVRMode = playerServiceHub?.uiService?.vrMode ?: false

        // Conditions are checked in order and the first true one supplies the message. For
        // example, an embedded player during an ad reports "Player Size is embedded" rather than
        // "Ad in progress".
        val result = when {
            isVRMode -> AuthResult.Unauthorized("VR mode true")
            playerServiceHub?.uiService?.playerSize?.isEmbedded == true -> AuthResult.Unauthorized("Player Size is embedded")
            playerServiceHub?.uiService?.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO -> AuthResult.Unauthorized("Player Size is multivideo")
            playerServiceHub?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO -> AuthResult.Unauthorized("Player is in modal mode")
            playerServiceHub?.advService?.isAdPhase ?: false -> AuthResult.Unauthorized("Ad in progress")
            playerServiceHub?.daiService?.adActive ?: false -> AuthResult.Unauthorized("DAI Ad in progress")
            else -> AuthResult.Ok()
        }

        if (result is AuthResult.Unauthorized) {
            // The current state is passed to setPendingState only when the plugin is not already
            // disabled, so a repeated rejection keeps the pending state recorded earlier.
            if (!this.isDisabled()) setPendingState(state)
            stop()
            // The error carries the same message as the returned result, and nothing is reported
            // when the definition has no lifecycle listener.
            this.definition.lifecycleListener?.onError(PluginError(DisabledReason.DISABLED_BY_DIVA, result.message))
        } else {
            destroy()
        }
        return result
    }

    override fun dispose() = super.dispose()

    fun isPlayerReady() = state.isReady()
}
