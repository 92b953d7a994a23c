package plugin

import android.content.res.Configuration
import com.renrovo.divacorelib.plugins.enums.ActivationState

/**
 * Plugin lifecycle contract. setPendingState uses the same ActivationState type that PluginListener receives.
 */
interface Plugin {
    fun start()
    fun stop()
    fun pause()
    fun setPendingState(state: ActivationState)
    fun resume()
    fun destroy()
    fun isEnabled(): Boolean
    fun isActive(): Boolean
    fun isDisabled(): Boolean
    fun isReady(): Boolean
    fun onConfigurationChanged(newConfig: Configuration)
}
