/*
 * Defines a menu panel with a title, a content View factory and an optional launcher button built
 * from the panel's attributes.
 */
package if_.panels

import android.view.View
import plugin.PluginListener

data class MenuPanelDefinition(
    override val analyticID: String,
    val title: String,
    val content: () -> View,
    val launcherButton: ((PanelAttributes) -> View)? = null,
    override val lifecycleListener: PluginListener? = null,
    override val attributes: PanelAttributes? = null) : PanelDefinition(analyticID, attributes, lifecycleListener)
