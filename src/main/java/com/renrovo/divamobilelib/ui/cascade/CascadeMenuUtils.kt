/*
 * Small helpers over android.view.Menu that CascadePopup uses.
 */
package com.renrovo.divamobilelib.ui.cascade

import android.view.Menu
import android.view.MenuItem
import android.view.SubMenu

object CascadeMenuUtils {
    /**
     * Menu.NONE as the order places the submenu by insertion.
     */
    fun addSubMenu(menu: Menu, title: CharSequence, groupId: Int, itemId: Int): SubMenu =
        menu.addSubMenu(groupId, itemId, Menu.NONE, title)

    /**
     * The result includes hidden and disabled items, which callers filter.
     */
    fun getItems(menu: Menu): List<MenuItem> = (0 until menu.size()).map { menu.getItem(it) }
}
