/*
 * Contract a plugin uses to send and log messages and to encode panel definitions. It also covers
 * fetching, checking, removing and clearing keyed panel attributes.
 */
package plugin

import if_.panels.PanelAttributes
import if_.panels.PanelDefinition

interface PluginBridge {

    fun send(message: String)
    fun fetch(key: String): PanelAttributes?
    fun log(message: String)
    fun encode(definition: PanelDefinition): String
    fun remove(key: String)
    fun contains(key: String): Boolean
    fun clear(key: String)
}
