/*
 * Sealed base for panel definitions; subclasses override all three properties, and listener just
 * returns lifecycleListener.
 */
package if_.panels

import plugin.PluginListener

sealed class PanelDefinition(
        open val analyticID: String,
        open val attributes: PanelAttributes? = null,
        open val lifecycleListener: PluginListener? = null
) {
    val listener get() = lifecycleListener
}
