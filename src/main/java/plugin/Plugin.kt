package plugin

import android.content.res.Configuration
import com.renrovo.divacorelib.plugins.enums.c_2

/**
 * Plugin lifecycle contract. setState uses the same c_2 type that PluginListener receives.
 */
interface Plugin {
    fun start()
    fun stop()
    fun pause()
    fun setState(state: c_2)
    fun resume()
    fun destroy()
    val isEnabled: Boolean
    val isActive: Boolean
    val isDisabled: Boolean
    val isReady: Boolean
    fun onConfigurationChanged(newConfig: Configuration)
}
