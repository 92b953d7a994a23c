/*
 * Supplies the menu pager with one fragment per menu item and tells the selected page when it
 * becomes visible. getItem picks the fragment class from the item type and computes a highlight
 * colour for list pages. setItems swaps the list and forces every page to be rebuilt.
 * setPrimaryItem remembers the current position and the VisibilityAware page last told it was
 * visible, so the old page hears false before the new one hears true. reset clears the position so
 * the next call notifies even for the same index.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.renrovo.divamobilelib.services.MenuItem
import com.renrovo.divamobilelib.services.MenuItemType
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.FragmentPagerAdapterBase
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.logging2.Logger

class MenuPagerAdapter(private val modulesProvider: PlayerServiceHub, fm: FragmentManager) :
    FragmentPagerAdapterBase(fm) {

    /**
     * The page count comes from this list, but getItem reads menuService.items, so the two lists
     * must hold the same items in the same order for positions to match.
     */
    var items: List<MenuItem> = emptyList()
    private val menuService: MenuService = modulesProvider.menuService
    /**
     * -1 means no page has been notified yet, so the first setPrimaryItem call always notifies.
     */
    private var currentPosition = -1
    private var currentVisibleListener: VisibilityAware? = null

    override fun getCount() = items.size

    // Pages are always rebuilt when the data set changes
    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        val activity = modulesProvider.activityService.activity
        val clean = modulesProvider.configuration.setting
        val menuItem = menuService.items[position]

        Logger.debug("Loading fragment $position of type ${menuItem.type}")
        // Without an activity the colour stays 0.
        val highlightColor = if (activity != null) {
            DeviceInfo.resolveHighlightColor(
                activity,
                menuItem.videoList,
                clean,
                modulesProvider.stringResolverService
            )
        } else {
            0
        }

        return when (menuItem.type) {
            // PLUGGED items must carry a plugin, because it is asserted non-null here.
            MenuItemType.PLUGGED -> PluginFragment.newInstance(
                modulesProvider,
                menuItem.plugin!!,
                position
            )
            MenuItemType.ECOMMERCE -> ECommerceFragment.newInstance(modulesProvider, position)
            MenuItemType.CUSTOM_OVERLAY,
            MenuItemType.DATA_OVERLAY -> CustomOverlayFragment.newInstance(
                modulesProvider,
                position
            )
            MenuItemType.VIDEO_LIST -> ListFragmentFactory.newInstance(
                ListFragmentType.VIDEOLIST,
                modulesProvider,
                menuItem.videoList,
                highlightColor,
                position
            )
            MenuItemType.MULTISTREAM -> ListFragmentFactory.newInstance(
                ListFragmentType.MULTISTREAM,
                modulesProvider,
                menuItem.videoList,
                highlightColor,
                position
            )
            MenuItemType.EOP -> ListFragmentFactory.newInstance(
                ListFragmentType.EOP,
                modulesProvider,
                menuItem.videoList,
                highlightColor,
                position
            )
            // The commentary page is created without a position.
            MenuItemType.COMMENTARY_OVERLAY -> AdditionalInfoFragment.newInstance(modulesProvider)
        }
    }

    fun refresh() {

    }

    fun reset() {
        currentPosition = -1
    }

    fun setItems(items: ArrayList<MenuItem>) {
        // Skipped only when the list is equal and no item sets needToForce; a single flagged item
        // forces a rebuild even when the contents are equal.
        if (this.items == items && !items.any { it.needToForce })
            return
        this.items = items
        try {
            // Any exception from the rebuild is caught and dropped, and items keeps the new list.
            notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }

    fun onPageChanged(position: Int) {

    }

    override fun saveState(): Parcelable? {
        // Null keeps no adapter state across recreation.
        return null
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Pages that are not VisibilityAware leave the tracked listener unchanged.
        val fragment = obj as? VisibilityAware ?: return
        // For example, moving from page 0 to page 1 tells 0 false and then 1 true; repeated calls
        // for page 1 do nothing.
        if (currentPosition != position) {
            (obj as? Fragment)?.view
            currentPosition = position
            currentVisibleListener?.onVisibilityChanged(false)
            currentVisibleListener = fragment
            fragment.onVisibilityChanged(true)
        }
    }
}
