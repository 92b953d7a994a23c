/*
 * Turns menu and overlay UI events into calls on AnalyticsDispatcher, and keeps open/close flags
 * so each transition is reported once. Regular and commentary overlays share isOverlayOpen and the
 * overlayTrackLast model. Contextual overlays use isContextualOpen and contextualOverlayTrackLast,
 * and the menu uses isMenuOpen. Opening an overlay stores the start time in milliseconds in the
 * model, and closing it replaces that with the elapsed time before dispatching. overlayTrackEvents
 * closes the current overlay before opening the next one, so switching overlays sends a close
 * event and then an open event.
 */
package com.renrovo.divamobilelib.services

import app.chapters.AnalyticOverlayDataModel
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.services.PushEngine.HARItemMode
import com.renrovo.divamobilelib.services.PushEngine.HARItemUtils
import com.renrovo.divamobilelib.services.PushEngine.OverlayTrackMenu
import com.renrovo.divamobilelib.ui.PlayerScreenMode

/**
 * uiService supplies the player size that can block tracking, and activityService supplies the
 * device type and orientation used to decide whether the menu can show.
 */
class AnalyticOverlayService(
    var analyticsDispatcher: AnalyticsDispatcher,
    var uiService: UIService,
    var activityService: ActivityService
) : DivaService() {

    /**
     * The getter recomputes this from activityService on every read rather than returning the
     * assigned value. It is true for a tablet in portrait or a non-tablet in landscape, and false
     * otherwise.
     */
    var menuCouldBeVisible: Boolean = false
        get() {
            val menuCouldBeVisible = (
                    (AndroidUtils.ActivityUtils.isTablet(activityService.activity) &&
                            activityService.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT) ||
                            (!AndroidUtils.ActivityUtils.isTablet(activityService.activity) &&
                                    activityService.currentOrientation == ActivityService.DisplayOrientation.LANDSCAPE)
                    )

            return menuCouldBeVisible
        }
        set(value) {
            field = value
        }
    var isMenuOpen: Boolean = false
    var isOverlayOpen: Boolean = false
    var isContextualOpen: Boolean = false
    var overlayTrackLast: AnalyticOverlayDataModel? = null
    var contextualOverlayTrackLast: AnalyticOverlayDataModel? = null

    /**
     * For a data overlay, the id is the track name parsed from navigationLink, or the title when
     * parsing gives null. A commentary overlay always gets an empty string. Any other type uses
     * its non-empty analyticsTag, or else the type's string form.
     */
    private fun getOverlayId(item: MenuItem): String {
        return if (item.type == MenuItemType.DATA_OVERLAY) {
            val overlayId = HARItemUtils.parseTrackName(item.navigationLink)
            overlayId ?: item.title
        } else if (item.type == MenuItemType.COMMENTARY_OVERLAY) {
            ""
        } else {
            if (item.analyticsTag.isNotEmpty()) item.analyticsTag else item.type.toString()
        }
    }

    /**
     * Dispatches only on the closed-to-open transition, so repeated opens report once.
     */
    private fun trackOverlayOpen(overlay: AnalyticOverlayDataModel) {
        if (!isOverlayOpen) {
            analyticsDispatcher.trackOverlayOpen(overlay)
            isOverlayOpen = true
        }
    }

    fun closeContextualOverlay() {
        trackContextualClose()
    }

    fun closeMenu() {
        if (isMenuOpen) {
            analyticsDispatcher.trackMenuClose()
            isMenuOpen = false
        }
    }

    /**
     * Elapsed time is now minus the stored start. For example, start 1000 and now 61000 give
     * 60000, which is written back into time. Commentary goes through trackCommentaryClose and
     * other types through trackOverlayClose, and the model is cleared either way. With no model,
     * or one with a null overlayType, a fresh model is stored instead and nothing is dispatched.
     */
    fun closeOverlay() {
        var timeSpent: Int

        if (overlayTrackLast?.overlayType != null) {
            timeSpent = (System.currentTimeMillis().toInt() - overlayTrackLast!!.time)
            overlayTrackLast?.time = timeSpent
            if (overlayTrackLast?.overlayType == MenuItemType.COMMENTARY_OVERLAY) {
                trackCommentaryClose(timeSpent)
                overlayTrackLast = null
            } else {
                trackOverlayClose(overlayTrackLast!!)
                overlayTrackLast = null
            }
        } else {
            overlayTrackLast = AnalyticOverlayDataModel()
        }
    }


    /**
     * Drops both tracked models; the open flags keep their current values.
     */
    override fun dispose() {
        super.dispose()
        overlayTrackLast = null
        contextualOverlayTrackLast = null
    }

    fun openOverlay(item: MenuItem, contextual: Boolean = false) {
        // Nothing is tracked while the player is in the embedded windowed mode.
        if (uiService.playerSize === PlayerScreenMode.EMBEDDED_WINDOWED) return
        val overlay = AnalyticOverlayDataModel().apply {
            overlayType = item.type
        }

        if (item.type == MenuItemType.DATA_OVERLAY) {
            overlay.overlayId = getOverlayId(item)
        } else if (item.type == MenuItemType.COMMENTARY_OVERLAY) {
            // Commentary becomes the tracked model and fires its own open event, returning before
            // the template, mode and start time are set.
            overlayTrackLast = overlay
            trackCommentaryOpen()
            return
        } else {
            overlay.overlayId = getOverlayId(item)
        }

        if (item.type != MenuItemType.COMMENTARY_OVERLAY) {
            overlay.overlayTemplate = if (contextual) "mobileContextual" else "fullVideo"
            overlay.overlayMode = if (contextual) "contextual" else "default"
        }

        // Start time in milliseconds, later subtracted in closeOverlay to get the time spent.
        overlay.time = (System.currentTimeMillis()).toInt()

        // A contextual overlay is only stored here, and its open event waits for
        // trackContextualOpen. A regular overlay is dispatched now.
        if (contextual) {
            contextualOverlayTrackLast = overlay
        } else {
            overlayTrackLast = overlay
            trackOverlayOpen(overlay)
        }
    }

    fun overlayTrackEvents(item: MenuItem, contextual: Boolean = false) {
        closeOverlay()
        openOverlay(item, contextual)
    }

    fun storeContextualData(overlayTrackMenu: OverlayTrackMenu) {
        // Takes the first entry in CONTEXTUAL mode, wraps it as a data-overlay MenuItem and opens
        // it as contextual, which stores it without dispatching.
        val item = overlayTrackMenu.data?.firstOrNull { data -> data?.mode == HARItemMode.CONTEXTUAL }
        item?.let {
            openOverlay(
                MenuItem(
                    item.id,
                    item.title,
                    item.trackingId,
                    MenuItemType.DATA_OVERLAY,
                    item.navigationLink,
                    0.toLong()
                ), true
            )
        }
    }

    /**
     * Closes the overlay before the menu, so its close event is sent first.
     */
    fun trackClose() {
        closeOverlay()
        closeMenu()
    }

    fun trackCommentaryClose(commentaryTimeSpent: Int) {
        // Integer division turns milliseconds into whole seconds, e.g. 45999 becomes 45, sent as
        // "45".
        val timeSpent: Int = commentaryTimeSpent / 1000
        if (isOverlayOpen) {
            isOverlayOpen = false
            analyticsDispatcher.trackCommentaryClose(timeSpent.toString())
        }
    }

    fun trackCommentaryOpen() {
        if (!isOverlayOpen) {
            analyticsDispatcher.trackCommentaryOpen()
            isOverlayOpen = true
        }
    }

    /**
     * Needs both the open flag and a stored model. The model is kept afterwards, so
     * trackContextualOpen can report it again.
     */
    fun trackContextualClose() {
        if (isContextualOpen) {
            contextualOverlayTrackLast?.let {
                analyticsDispatcher.trackOverlayClose(it)
                isContextualOpen = false
            }
        }
    }

    fun trackContextualOpen() {
        if (!isContextualOpen) {
            contextualOverlayTrackLast?.let {
                analyticsDispatcher.trackOverlayOpen(it)
                isContextualOpen = true
            }
        }
    }

    fun trackMenuClick() {
        analyticsDispatcher.trackMenuClick()
    }

    fun trackMenuClose() {
        if (isMenuOpen) {
            analyticsDispatcher.trackMenuClose()
            isMenuOpen = false
        }
    }

    fun trackMenuCloseClick() {
        analyticsDispatcher.trackMenuCloseClick()
    }

    fun trackMenuEvents(items: List<MenuItem>) {
        // Acts only when the menu can be visible. It opens the menu if it is closed and there are
        // items, and closes the overlay and then the menu if the menu is already open.
        if (menuCouldBeVisible && !isMenuOpen && items.size > 0) {
            trackMenuOpen()
        } else if (menuCouldBeVisible && isMenuOpen) {
            closeOverlay()
            closeMenu()
        }
    }

    fun trackMenuItemClick(item: MenuItem) {
        // Commentary items report an empty id here, following getOverlayId.
        val overlayId = getOverlayId(item)
        analyticsDispatcher.trackMenuItemClick(overlayId)
    }

    fun trackMenuOpen() {
        if (!isMenuOpen) {
            analyticsDispatcher.trackMenuOpen()
            isMenuOpen = true
        }
    }

    fun trackOverlayClose(overlayTrackLast: AnalyticOverlayDataModel) {
        if (isOverlayOpen) {
            isOverlayOpen = false
            analyticsDispatcher.trackOverlayClose(overlayTrackLast)
        }
    }

    /**
     * Builds the id from clean.id, or clean.menu when id is empty. It dispatches the open directly
     * without checking or setting isOverlayOpen.
     */
    fun openOverlay(clean: VideoListClean?) {
        if (clean == null) {
            return
        }

        val overlay = AnalyticOverlayDataModel()

        overlay.overlayId = if (clean.id.isNotEmpty()) clean.id else clean.menu
        overlay.overlayTemplate = "fullVideo"
        overlay.overlayMode = "default"
        overlay.time = (System.currentTimeMillis()).toInt()

        overlayTrackLast = overlay
        analyticsDispatcher.trackOverlayOpen(overlay)
    }
}
