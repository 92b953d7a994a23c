package app.chapters

import com.renrovo.divamobilelib.services.MenuItemType

data class AnalyticOverlayDataModel(
        var overlay_id: String = "",
        var overlay_template: String = "",
        var overlay_mode: String = "",
        var overlay_type: MenuItemType? = null,
        var time_spent: Int = System.currentTimeMillis().toInt()
)
