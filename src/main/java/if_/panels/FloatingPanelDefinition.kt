/*
 * Defines a floating panel whose content factory takes a View and returns one; each default
 * instance gets fresh FloatingPanelAttributes.
 */
package if_.panels

import android.view.View
import plugin.PluginListener

data class FloatingPanelDefinition(
    override val analyticID: String,
    val content: (View) -> View,
    override val lifecycleListener: PluginListener? = null,
    override val attributes: PanelAttributes? = FloatingPanelAttributes()) : PanelDefinition(analyticID, attributes, lifecycleListener)
