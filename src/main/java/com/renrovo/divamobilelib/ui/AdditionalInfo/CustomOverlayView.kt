/*
 * Shows a ViewPager of menu pages and decides, from player size, device type, orientation and
 * overlay state, whether those pages are filled or emptied. onModulesProvided takes the services
 * from the hub, installs a MenuPagerAdapter and subscribes to menu, activity, UI and
 * watch-together events, most of which re-run updateOrientation, which passes either the menu's
 * items or an empty list to updateItems. Selection flows both ways: the menu service's selected
 * index moves the pager, and the page listener writes the pager's position back. disposeAll undoes
 * all of this before the base cleanup runs.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import kotlinx.coroutines.flow.collect
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.MenuItem
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.providers.CustomOverlayService
import com.renrovo.divamobilelib.ui.BaseModuleView
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class CustomOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseModuleView(context, attrs, defStyle) {

    var viewPager: ViewPager? = null
    var uiService: UIService? = null
    var activityService: ActivityService? = null
    var customOverlayService: CustomOverlayService? = null
    var menuService: MenuService? = null
    var divaApis: WatchTogetherHolder? = null
    /**
     * Assigned only in onModulesProvided, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var analytics: AnalyticsDispatcher

    private var pageChangeListener: PageChangeListener? = null
    private var pagerAdapter: MenuPagerAdapter? = null
    /**
     * Coroutine that collects watch-together state; it is cancelled before a new one starts and on
     * disposal.
     */
    private var watchTogetherJob: Job? = null

    protected override fun disposeAll() {
        watchTogetherJob?.cancel()
        watchTogetherJob = null

        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        pageChangeListener = null

        pagerAdapter?.refresh()
        pagerAdapter = null

        viewPager?.clearOnPageChangeListeners()
        viewPager?.adapter = null
        viewPager = null

        menuService = null
        // Unsubscribed before the reference is cleared, since afterwards there is no way to reach
        // the event.
        uiService?.customOverlaySelectedTabChange?.unsubscribeOwner(this)
        uiService = null
        activityService = null
        divaApis = null
        customOverlayService = null

        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        viewPager = findViewById(ResourceIds.Ids.mg)

        uiService = modulesProvider.uiService
        activityService = modulesProvider.activityService
        customOverlayService = modulesProvider.customOverlayService
        menuService = modulesProvider.menuService
        analytics = modulesProvider.analyticsDispatcher
        divaApis = modulesProvider.fragment.api

        // The fields are assigned first, then each is required here; if any is null, or there is
        // no child fragment manager, setup stops with no adapter, subscriptions or listener,
        // though the fields stay set.
        val viewPager = viewPager ?: return
        val uiService = uiService ?: return
        val customOverlayService = customOverlayService ?: return
        val activityService = activityService ?: return
        val menuService = menuService ?: return
        val fragmentManager = activityService.childFragmentManager ?: return

        pagerAdapter = MenuPagerAdapter(modulesProvider, fragmentManager)
        viewPager.adapter = pagerAdapter

        addDisposable(menuService.indexSelectedChange.subscribeInternal { value ->
            value?.let { viewPager.currentItem = it }
        })
        // A new item list is not shown directly but goes through the orientation rules, so it
        // appears only when the current layout allows it.
        addDisposable(menuService.itemsChange.subscribeInternal {
            updateOrientation(resources.configuration)
        })
        addDisposable(activityService.onConfigurationChanged.subscribeInternal {
            updateOrientation(it)
        })
        // onStop empties the pager and onStart rebuilds it through updateOrientation.
        addDisposable(activityService.onStop.subscribeInternal {
            updateItems(emptyList())
        })
        addDisposable(activityService.onStart.subscribeInternal {
            updateOrientation(resources.configuration)
        })
        addDisposable(uiService.tabletOverlayActiveChange.subscribeInternal { active ->
            if (!active) customOverlayService.stopPollingTimer()
        })
        addDisposable(uiService.tabletOverlayAnimationEnd.subscribeInternal {
            updateOrientation(context.resources.configuration)
        })
        addDisposable(uiService.playerSizeChange.subscribeInternal { })

        // Cancelling first keeps repeated calls from leaving two collectors running.
        watchTogetherJob?.cancel()
        watchTogetherJob = modulesProvider.fragment.lifecycleScope.launch {
            divaApis?.watchTogether?.stateFlow?.collect {
                updateOrientation(resources.configuration)
            }
        }

        // The weak reference keeps the pager's listener from holding this view alive.
        pageChangeListener = PageChangeListener(WeakReference(this))
        viewPager.addOnPageChangeListener(pageChangeListener!!)
    }

    fun updateItems(items: List<MenuItem>) {
        val menuService = menuService ?: return
        // A null selected index falls back to the first page.
        val itemIndex = menuService.indexSelected ?: 0

        // The list is copied, so later changes to the caller's list do not reach the adapter.
        pagerAdapter?.items = ArrayList(items)

        // The pager is moved only when its current page differs from the selected index.
        if (viewPager == null || itemIndex != viewPager?.currentItem) {
            viewPager?.setCurrentItem(itemIndex)
        }
    }

    /**
     * A known non-fullscreen player size always empties the pages, while a null size is treated
     * like fullscreen. On a tablet, items appear only in portrait. On other devices, they appear
     * only while tabletOverlayActive is true. For example, a fullscreen tablet in landscape gets
     * an empty list.
     */
    fun updateOrientation(currentConfiguration:Configuration) {
        val activity = activityService?.activity ?: return
        val playerSize = uiService?.playerSize
        if(playerSize != null && !playerSize.isFullscreen){
            updateItems(emptyList())
            return
        }
        if (AndroidUtils.ActivityUtils.isTablet(activity)) {
            if (currentConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val items = menuService?.items ?: emptyList()
                updateItems(items)
            } else {
                updateItems(emptyList())
            }
        } else {
            if (uiService?.tabletOverlayActive == true) {
                val items = menuService?.items ?: emptyList()
                updateItems(items)
            } else {
                updateItems(emptyList())
            }
        }
    }

    private class PageChangeListener(var viewRef: WeakReference<CustomOverlayView>) : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Does nothing if the view has been collected or menuService is already null.
            viewRef.get()?.menuService?.indexSelected = position
        }
    }
}
