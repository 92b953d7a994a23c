/*
 * Keeps a ViewPager's pages in step with the menu service's items and selection, and shows those
 * pages only under certain display conditions. bind takes the services from the engine, installs
 * the pager adapter and subscribes to menu, activity and UI events. Most of those events lead to
 * refreshOverlay, which picks either the menu items or an empty list and passes it to updateItems.
 * Page swipes go the other way: PageChangeListener writes the selected position back into the menu
 * service. Until bind has run, refreshOverlay and updateItems do nothing, because they work only
 * through the nullable service fields.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.ui.BaseDivaView
import java.lang.ref.WeakReference

open class CustomOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDivaView(context, attrs, defStyleAttr) {

    var viewPager: ViewPager? = null

    var uiService: UiService? = null
    var activityService: ActivityService? = null
    var customOverlayService: CustomOverlayService? = null
    var menuService: MenuService? = null
    /**
     * Reading this before bind has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var analytics: AnalyticsService

    private var pageListener: PageChangeListener? = null
    private var adapter: CustomOverlayPagerAdapter? = null

    /**
     * The listener and adapter are detached while viewPager still holds the pager, because after
     * it is nulled they can no longer be reached. The lifecycle, focus and configuration
     * subscriptions made in bind are kept in disposables rather than unsubscribed by name here.
     */
    override fun dispose() {
        pageListener?.let { viewPager?.removeOnPageChangeListener(it) }
        pageListener = null
        adapter?.dispose()
        adapter = null
        viewPager?.clearOnPageChangeListeners()
        viewPager?.adapter = null
        viewPager = null
        menuService?.selectedIndexChange?.unsubscribe(this)
        menuService?.itemsChange?.unsubscribe(this)
        menuService = null

        uiService?.orientationChange?.unsubscribe(this)
        uiService?.overlayVisibleChange?.unsubscribe(this)
        uiService?.refreshRequest?.unsubscribe(this)
        uiService?.displayModeChange?.unsubscribe(this)
        uiService = null
        activityService?.configurationChange?.unsubscribe(this)
        activityService = null
        customOverlayService = null
        super.dispose()
    }

    override fun bind(divaEngine: DivaEngine) {
        viewPager = findViewById<ViewPager>(R.id.customoverlay_viewpager)
        uiService = divaEngine.uiService
        activityService = divaEngine.activityService
        customOverlayService = divaEngine.customOverlayService
        menuService = divaEngine.menuService
        analytics = divaEngine.analyticsService

        // Wiring happens only when the pager, all four services and a fragment manager exist.
        // Otherwise the service fields are still set, but there is no adapter and no subscription.
        viewPager?.let { pager ->
            uiService?.let { ui ->
                customOverlayService?.let { customOverlay ->
                    activityService?.let { activity ->
                        menuService?.let { menu ->
                            activity.fragmentManager?.let { fm ->
                                adapter = CustomOverlayPagerAdapter(divaEngine, fm)
                                pager.adapter = adapter

                                // A null selected index leaves the current page unchanged.
                                menu.selectedIndexChange.subscribe(this, { page ->
                                    page?.also {
                                        pager.currentItem = it
                                    }
                                })
                                menu.itemsChange.subscribe(this, { refreshOverlay(resources.configuration) })

                                disposables = disposables + activity.configurationChange.subscribe(this) { refreshOverlay(resources.configuration) }
                                // A lifecycle change empties the pager instead of recomputing its
                                // contents.
                                disposables = disposables + activity.lifecycleChange.subscribe(this) { updateItems(emptyList()) }
                                disposables = disposables + activity.focusChange.subscribe(this) { refreshOverlay(resources.configuration) }

                                ui.overlayVisibleChange.subscribe(this, { shouldShow ->
                                    if (!shouldShow) {
                                        // Only hiding is acted on: the custom overlay is closed,
                                        // while showing it changes nothing here.
                                        customOverlay.close()
                                    }
                                })

                                ui.refreshRequest.subscribe(this, { refreshOverlay(context.resources.configuration) })
                                // Display mode changes have no effect of their own. The fullscreen
                                // check happens when refreshOverlay next runs.
                                ui.displayModeChange.subscribe(this, { displayMode -> })

                                // The listener holds this view only weakly, so its registration on
                                // the pager does not by itself keep the view reachable.
                                pageListener = PageChangeListener(WeakReference(this))
                                pager.addOnPageChangeListener(pageListener!!)
                            }
                        }
                    }
                }
            }
        }
    }

    fun updateItems(items: List<MenuItem>) {
        menuService?.let { menu ->
            var currentIndex = menu.selectedIndex ?: 0
            adapter?.replaceItems(ArrayList(items))
            // If viewPager is null, the test is true but the safe-call assignment does nothing.
            // Example: with selectedIndex 2 and the pager on page 0, the pager moves to page 2. If
            // both are 2, no assignment is made.
            if (viewPager == null || currentIndex != viewPager!!.currentItem) {
                viewPager?.currentItem = currentIndex
            }
        }
    }

    // Outside fullscreen the pager is always emptied.
    fun refreshOverlay(configuration: Configuration) {
        // With no activity, nothing changes. A null displayMode skips the fullscreen check.
        activityService?.activity?.let { activity ->
            uiService?.displayMode?.also { displayMode ->
                if (!displayMode.isFullscreen) {
                    updateItems(emptyList())
                    return
                }
            }

            // Phones show the items only in portrait, so a fullscreen phone in landscape gets an
            // empty list. Other devices show them when isOverlayEnabled is true.
            if (DeviceUtils.isPhone(activity)) {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    updateItems(menuService?.items ?: emptyList())
                } else {
                    updateItems(emptyList())
                }
            } else {
                if (uiService?.isOverlayEnabled == true) {
                    updateItems(menuService?.items ?: emptyList())
                } else {
                    updateItems(emptyList())
                }
            }
        }
    }

    private class PageChangeListener(var ownerRef: WeakReference<CustomOverlayView>) : ViewPager.SimpleOnPageChangeListener() {

        /**
         * The selected index is updated for every position. The item selection below runs only
         * when the position is inside the items. Example: with 3 items, position 3 updates the
         * index but selects nothing.
         */
        override fun onPageSelected(position: Int) {
            ownerRef.get()?.let { owner ->
                owner.menuService?.let { menu ->
                    menu.updateSelectedIndex(position)
                }
            }

            ownerRef.get()?.let { owner ->
                owner.menuService?.let { menu ->
                    if (menu.items.size > 0 && menu.items.size > position) {
                        val item = menu.items[position]
                        menu.selectionHandler.selectItem(item)
                        menu.selectionHandler.notifyItemSelected(item, false)
                    }
                }
            }
        }
    }

}
