/*
 * Holds one menu entry's title, type, navigation target and optional video list or plugin.
 * Equality looks only at the navigation link and the id, ignoring case in the id.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divamobilelib.plugin.MenuPanelPlugin

data class MenuItem(
    val id: String,
    val title: String,
    val analyticsTag: String,
    val type: MenuItemType,
    val navigationLink: String = "",
    val pollingInterval: Long = 0,
    val videoList: VideoListClean? = null,
    val plugin: MenuPanelPlugin? = null,
    val needToForce: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (javaClass != other.javaClass)
            return false

        val itemToCompare = other as MenuItem

        if (navigationLink != itemToCompare.navigationLink)
            return false

        return id.equals(itemToCompare.id, ignoreCase = true)
    }

    override fun hashCode(): Int {
        // The id is folded to one case so that the hash matches the case-insensitive equals, and
        // "Home" and "HOME" hash alike.
        var result = id.uppercase().lowercase().hashCode()
        result = 31 * result + navigationLink.hashCode()
        return result
    }
}
