/*
 * Plugin event callbacks with empty default bodies, so implementers override only the events they
 * need.
 */
package plugin

import com.renrovo.divacorelib.plugins.enums.ActivationState

interface PluginListener {

    fun onReady() {}
    fun onClose() {}
    fun onError(pluginError: PluginError) {}
    fun onStateChanged(pluginState: ActivationState) {}
    fun onShow() {}
    fun onHide() {}
}
