/*
 * Describes a custom button panel: an analytics ID plus a factory that builds its View each time
 * it is called.
 */
package if_.panels

import android.view.View
import plugin.PluginListener

data class CustomButtonDefinition(
    override val analyticID: String,
    val content: () -> View,
    override val lifecycleListener: PluginListener? = null,
    override val attributes: PanelAttributes? = null) : PanelDefinition(analyticID, attributes, lifecycleListener)
