package plugin

import com.renrovo.divacorelib.plugins.enums.c_2

/**
 * Every callback has an empty default, so implementers override only what they need.
 */
interface PluginListener {

    fun onReady() {}
    fun onClose() {}
    fun onError(pluginError: PluginError) {}
    fun onStateChanged(pluginState: c_2) {}
    fun onShow() {}
    fun onHide() {}
}
