/*
 * Mutable holder for one analytics overlay event; its time defaults to a value taken from the
 * system clock when the object is built.
 */
package app.chapters

import com.renrovo.divamobilelib.services.MenuItemType

data class AnalyticOverlayDataModel(
        var overlayId: String = "",
        var overlayTemplate: String = "",
        var overlayMode: String = "",
        var overlayType: MenuItemType? = null,
        var time: Int = System.currentTimeMillis().toInt()
)
