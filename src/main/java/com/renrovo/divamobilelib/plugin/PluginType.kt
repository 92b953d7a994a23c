/*
 * Panel plugin kinds, chosen per definition class in PluginRegistry.addPlugin.
 */
package com.renrovo.divamobilelib.plugin

enum class PluginType {
    CUSTOM_BUTTON,
    FLOATING_PANEL,
    MENU_PANEL
}
