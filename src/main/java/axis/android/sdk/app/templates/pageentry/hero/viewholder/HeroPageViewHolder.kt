/*
 * Shows a hero entry as a pager of hero items with a thumbnail strip below it, and keeps the list
 * fresh by polling. Binding first builds the thumbnail adapter and then starts the auto-update
 * loader. The loader's callback collapses or expands the hero and feeds new items back into the
 * thumbnails. One AtomicBoolean visibility flag is written by attach, detach and recycle events
 * and by the page fragment's visibility LiveData, and the loader reads it. The pager adapter is
 * rebuilt only after the thumbnail strip has been laid out, so the strip's measured height can be
 * passed to it.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.util.PageUiUtils
import app.pageentry.RowType
import app.page.PageFragment
import java.util.concurrent.atomic.AtomicBoolean
import content.autoupdate.ListAutoUpdateLoader
import app.dialog.setExpanded
import app.ui2.ViewUtils
import listentry.thumbnail.ThumbnailSummaryAdapter
import listentry.thumbnail.ItemPagerAdapter
import axis.android.sdk.client.util.image.ImageType
import app.listpage.ListPageModel
import category.TabbedCategoryFragment
import com.todtv.tod.R

class HeroPageViewHolder(view: View, fragment: Fragment, h5ViewModel: ListPageModel, skeletonId: Int) : H5ViewHolder(view, fragment, h5ViewModel, skeletonId) {

    /**
     * Thumbnail strip height plus its top padding, in pixels. It stays 0 until the first global
     * layout of the strip.
     */
    private var thumbnailListHeight = 0

    /**
     * Assigned only on the call that finds the thumbnail list without an adapter, so selectPage
     * and the refresh branch need setupThumbnailAdapter to have run first.
     */
    private lateinit var h5ThumbnailAdapter: ThumbnailSummaryAdapter

    /**
     * Seeded from listItemConfig.pageVisible when first accessed. Later writes go straight to the
     * flag, and the loader holds the same instance.
     */
    private val pageVisibleFlag by lazy { AtomicBoolean(item.listItemConfig.pageVisible) }

    private val pageVisibleObserver = Observer<Boolean> { onPageVisibleChanged(it) }

    /**
     * Lazy because it dereferences hotListsDisposable with !!, which bindListConfig sets just
     * before the first access.
     */
    private val listAutoUpdater by lazy {
        with(item) {
            ListAutoUpdateLoader(itemList, listItemConfig.isListIsAutoUpdatable,
                    listActions, listItemConfig.hotListsDisposable!!, pageVisibleFlag, listItemConfig.pollingInterval
            ) { itemList ->
                var headerHeight = 0

                // An empty list collapses the hero and leaves room for the tab bar
                when (itemList.size == 0) {
                    // An empty result collapses the hero and sets the list's top padding to
                    // tab_bar_height. A non-empty result expands it, replaces the items and
                    // refreshes the thumbnails with padding 0.
                    true -> {
                        itemView.setExpanded(false)
                        headerHeight = itemView.resources.getDimensionPixelSize(R.dimen.tab_bar_height)
                    }
                    else -> {
                        itemView.setExpanded(true)
                        item.updateItemList(itemList)
                        setupThumbnailAdapter()
                    }
                }

                (fragment as? TabbedCategoryFragment)?.setListTopPadding(headerHeight)
            }
        }
    }

    private fun bindListConfig() {
        item.listItemConfig.apply {
            setPageVisible(fragment.userVisibleHint)
            // If any link in the config chain is null, the polling interval is set to null.
            setPollingInterval(item.contentActions.configActions.configModel.appConfig?.regional?.ui?.pollingFrequency?.toLong())
            setHotListsDisposable(this@HeroPageViewHolder.disposables)
        }
        // Without configured params, the loader requests the list by its own item id.
        listAutoUpdater.loadList(item.listItemConfig.listParams ?: ListParams(item.itemList.itemId))
    }

    fun setThumbnailListHeight(thumbnailListHeight: Int) {
        this.thumbnailListHeight = thumbnailListHeight
    }

    override fun bindData() {
        setupThumbnailAdapter()
        bindListConfig()
        (fragment as PageFragment).apply {
            // Observing with viewLifecycleOwner ties the observer to the fragment's view
            // lifecycle.
            viewModel.visibleData.observe(viewLifecycleOwner, pageVisibleObserver)
        }
    }

    override fun onAttached() {
        super.onAttached()
        // While attached, the row counts as visible to the loader.
        pageVisibleFlag.set(true)
    }

    override fun onDetached() {
        super.onDetached()
        // Detaching and recycling both mark the row hidden.
        pageVisibleFlag.set(false)
    }

    override fun onRecycled() {
        super.onRecycled()
        pageVisibleFlag.set(false)
    }

    private fun onPageVisibleChanged(pageVisible: Boolean) {
        pageVisibleFlag.set(pageVisible)
    }

    override fun onHeroPageSelected(position: Int) {
        // Outside pager mode a page change is ignored. Otherwise the position is recorded and
        // emitted on pageSubject, which the thumbnail adapter also receives.
        if (isPagerMode()) {
            item.selectItem(position)
            pageSubject.accept(position)
        }
    }

    override fun setupThumbnailAdapter() {

        with(item) {
            // Later calls hide the strip when there are fewer than two items or it is disabled,
            // for example itemCount 1. Otherwise they push the current items into the existing
            // adapter.
            if (thumbnailListView.adapter == null) {
                item.setThumbnailItemClickListener { _, position ->
                    selectPage(position)
                }
                val context = itemView.context
                val helper = itemConfigHelper
                h5ThumbnailAdapter = ThumbnailSummaryAdapter(context, helper, thumbnailModels, itemList.items, pageSubject)
                h5ThumbnailAdapter.setHasStableIds(true)
                thumbnailListView.adapter = h5ThumbnailAdapter
            } else when {
                (itemCount < 2 || !isEnabled) -> thumbnailListView.visibility = View.GONE
                else -> {
                    h5ThumbnailAdapter.updateItems(itemList.items, thumbnailModels)
                    h5ThumbnailAdapter.notifyDataSetChanged()
                    thumbnailListView.visibility = View.VISIBLE
                }
            }
            // The listener removes itself on its first callback. For example, a 120 px strip with
            // 16 px padding stores 136.
            thumbnailListView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    thumbnailListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    setThumbnailListHeight(thumbnailListView.height + thumbnailListView
                            .resources.getDimension(R.dimen.h5_thumbnail_list_padding_top).toInt())
                    // Layout can finish after the fragment is gone, so the pager is rebuilt only
                    // while it is added.
                    fragment.takeIf { it.isAdded }?.let { setupPagerAdapter() }
                }
            })
        }
    }

    override fun setupPagerAdapter() {
        if (!fragment.isAdded) {
            return
        }

        // The current index is read before the adapter is swapped, so the same page is shown again
        // afterwards.
        val currentHeroItem = heroPager.currentItem
        val fragmentManager = fragment.childFragmentManager

        heroAdapter = ItemPagerAdapter(fragmentManager,
                item.itemList,
                item.listItemConfig,
                RowType.fromString(item.template),
                item.itemActions,
                isPagingEnabled = false,
                thumbnailListViewHeight = thumbnailListHeight)

        heroPager.apply {
            adapter = heroAdapter
            currentItem = currentHeroItem
        }
    }

    override fun selectPage(position: Int) {
        // The thumbnail highlight is moved before the base class changes the page.
        h5ThumbnailAdapter.updateSelection(position)
        super.selectPage(position)
    }

    override fun startAutoScroll() {
        // On phones, starting auto scroll actually pauses it. On tablets nothing happens.
        if (!ViewUtils.isTablet(itemView.context)) {
            heroPager.pauseAutoScroll()
        }
    }

    override fun configureItemLayout() {
        // Items use the wallpaper image type and a column count taken from resources.
        item.setItemConfigHelper(ListItemConfigHelper(R.layout.h5_list_item_bein, ImageType.fromString("wallpaper"),
                ViewUtils.getResInteger(itemView.context, R.integer.column_count_h5)))

        val itemColumns = PageUiUtils.getCalculatedItemWidth(itemView.context, R.dimen.margin_grid_offset, R.integer.num_of_grid_columns, R.dimen.margin_grid_offset,
                item.itemColumns2)
        item.setCalculatedItemWidth2(itemColumns)
    }

    override fun configurePaging() {
        super.configurePaging()
        // Swiping is turned off, so pages change only through selection.
        heroPager.setPagingEnabled(false)
        if (!ViewUtils.isTablet(itemView.context)) {
            heroPager.pauseAutoScroll()
        }
    }
}
