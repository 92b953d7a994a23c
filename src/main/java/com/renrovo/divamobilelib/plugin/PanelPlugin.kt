package com.renrovo.divamobilelib.plugin

import android.content.res.Configuration
import android.util.Log
import com.renrovo.divacorelib.plugins.enums.ActivationState
import com.renrovo.divacorelib.plugins.enums.AuthResult
import if_.panels.PanelAttributes
import if_.panels.PanelDefinition
import plugin.Plugin

abstract class PanelPlugin(
    open val pluginID: String,
    open val type: PluginType,
    open val definition: PanelDefinition
) : BasePlugin(), Plugin {

    val pluginId get() = pluginID

    var stateListener: ((ActivationState) -> Unit)? = null
    var state: ActivationState = ActivationState.DISABLED
        set(value) {
            // Setting the same value again notifies no one.
            if (value != state) {
                Log.d("DivaPlugins", "${definition.analyticID} new state: $value")
                field = value
                // The lifecycle listener is always told before stateListener.
                definition.lifecycleListener?.onStateChanged(value)
                stateListener?.invoke(value)
            }
        }

    private var pendingState: ActivationState? = null

    /**
     * The plugin is to set to ready state
     */
    override fun start() {
        state = ActivationState.READY
    }

    /**
     * The plugin is to set to disabled state
     */
    override fun stop() {
        state = ActivationState.DISABLED
    }

    /**
     * The plugin is to set to active state
     */
    override fun pause() {
        state = ActivationState.ACTIVE
    }

    /**
     * Puts the plugin in a pending state to be changed with a next destroy call
     * @param state State to set in the next destroy call
     */
    override fun setPendingState(state: ActivationState) {
        pendingState = state
    }

    /**
     * Clears the state listener and disables the plugin
     */
    override fun dispose() {
        stateListener = null
        // stateListener is cleared first, so this final change reaches only the lifecycle
        // listener.
        state = ActivationState.DISABLED
        pendingState = null
        super.dispose()
    }

    override fun resume() {
        release()
    }

    /**
     * Applies the pending state, if any
     */
    override fun destroy() {
        // With no pending state this does nothing. The value is cleared after use, so a second
        // call does not reapply it.
        pendingState?.let {
            state = it
            pendingState = null
        }
    }

    /**
     * Checks if the plugin is enabled
     * @return True if the plugin is enabled, false if it disabled
     */
    override fun isEnabled(): Boolean {
        return !isDisabled()
    }

    override fun isActive(): Boolean {
        return state.isActive()
    }

    override fun isDisabled(): Boolean {
        return state.isDisabled()
    }

    override fun isReady(): Boolean {
        return state.isReady()
    }

    override fun getStatus(): AuthResult {
        return checkAuthorization(this)
    }

    override fun release() {
        notifyChanged(this)
    }

    inline fun <reified T : PanelAttributes> getPluginHost(): T {
        // The cast is checked against T, so a mismatched attributes type throws
        // ClassCastException.
        return definition.attributes as T
    }

    /**
     * Implements the configuration changed callback
     * @param newConfig The new device configuration
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
    }
}
