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
import y5.ImageType
import app.listpage.ListPageModel
import category.TabbedCategoryFragment
import com.todtv.tod.R

class HeroPageViewHolder(view: View, fragment: Fragment, h5ViewModel: ListPageModel, skeletonId: Int) : H5ViewHolder(view, fragment, h5ViewModel, skeletonId) {

    private var thumbnailListHeight = 0

    private lateinit var h5ThumbnailAdapter: ThumbnailSummaryAdapter

    /**
     * Seeded on first access, and the same instance is passed to the loader, so later writes from
     * the lifecycle and the observer reach it.
     */
    private val pageVisibleFlag by lazy { AtomicBoolean(entryVm.listItemConfigHelper.pageVisible) }

    private val pageVisibleObserver = Observer<Boolean> { onPageVisibleChanged(it) }

    private val listAutoUpdater by lazy {
        with(entryVm) {
            // Created on first use inside bindListConfig, after setHotListsDisposable has run, so
            // the non-null assertion holds. Touching it earlier would throw.
            ListAutoUpdateLoader(itemList, listItemConfigHelper.isListIsAutoUpdatable,
                    listActions, listItemConfigHelper.hotListsDisposable!!, pageVisibleFlag, listItemConfigHelper.pollingInterval
            ) { itemList ->
                var headerHeight = 0

                // An empty list collapses the hero and leaves room for the tab bar
                when (itemList.size == 0) {
                    true -> {
                        itemView.setExpanded(false)
                        headerHeight = itemView.resources.getDimensionPixelSize(R.dimen.tab_bar_height)
                    }
                    else -> {
                        itemView.setExpanded(true)
                        // The list is stored before the thumbnails are rebuilt because
                        // setupThumbnailAdapter reads entryVm.itemList.
                        entryVm.updateItemList(itemList)
                        setupThumbnailAdapter()
                    }
                }

                (fragment as? TabbedCategoryFragment)?.setListTopPadding(headerHeight)
            }
        }
    }

    private fun bindListConfig() {
        entryVm.listItemConfigHelper.apply {
            // Seeds visibility before the first load, since pageVisibility may not have emitted
            // yet.
            setPageVisible(pageFragment.userVisibleHint)
            setPollingInterval(entryVm.contentActions.configActions.configModel.appConfig?.features?.hotLists?.pollingInterval?.toLong())
            setHotListsDisposable(this@HeroPageViewHolder.disposable)
        }
        listAutoUpdater.loadList(entryVm.listItemConfigHelper.listParams ?: ListParams(entryVm.itemList.id))
    }

    fun setThumbnailListHeight(thumbnailListHeight: Int) {
        this.thumbnailListHeight = thumbnailListHeight
    }

    override fun onBind() {
        // This must run before any selectPage call, which uses the lateinit adapter.
        setupThumbnailAdapter()
        bindListConfig()
        (pageFragment as PageFragment).apply {
            // Bound to the view lifecycle so the observer is removed when the fragment's view is
            // destroyed.
            viewModel.pageVisibility.observe(viewLifecycleOwner, pageVisibleObserver)
        }
    }

    override fun onResume() {
        super.onResume()
        pageVisibleFlag.set(true)
    }

    override fun onPause() {
        super.onPause()
        pageVisibleFlag.set(false)
    }

    override fun onStop() {
        super.onStop()
        pageVisibleFlag.set(false)
    }

    private fun onPageVisibleChanged(pageVisible: Boolean) {
        pageVisibleFlag.set(pageVisible)
    }

    override fun onHeroPageSelected(position: Int) {
        if (enabled) {
            updateHeroPosition(position)
            updateSelectedHeroItem.accept(position)
        }
    }

    override fun setupThumbnailAdapter() {

        with(entryVm) {
            // The first call only creates the adapter and leaves visibility alone. Later calls
            // refresh it, or hide the strip when there are fewer than 2 items or the entry is
            // disabled.
            if (thumbnailListView.adapter == null) {
                entryVm.setThumbnailItemClickListener { _, position ->
                    selectPage(position)
                }
                val context = itemView.context
                val helper = thumbnailConfigHelper
                h5ThumbnailAdapter = ThumbnailSummaryAdapter(context, helper, thumbnailUiModels, itemList.items, updateSelectedHeroItem)
                h5ThumbnailAdapter.setHasStableIds(true)
                thumbnailListView.adapter = h5ThumbnailAdapter
            } else when {
                (size < 2 || !enabled) -> thumbnailListView.visibility = View.GONE
                else -> {
                    h5ThumbnailAdapter.updateItems(itemList.items, thumbnailUiModels)
                    h5ThumbnailAdapter.notifyDataSetChanged()
                    thumbnailListView.visibility = View.VISIBLE
                }
            }
            thumbnailListView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    // Removed on the first callback, so the height is measured once per setup
                    // call.
                    thumbnailListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The strip height plus its top padding becomes the pager's overlaySpace, e.g.
                    // 120 px plus 16 px gives 136.
                    setThumbnailListHeight(thumbnailListView.height + thumbnailListView
                            .resources.getDimension(R.dimen.h5_thumbnail_list_padding_top).toInt())
                    pageFragment.takeIf { it.isAdded }?.let { setupPagerAdapter() }
                }
            })
        }
    }

    override fun setupPagerAdapter() {
        // childFragmentManager needs an attached fragment. The layout callback can fire after
        // detach.
        if (!pageFragment.isAdded) {
            return
        }

        // Read before the adapter is swapped so the pager returns to the same page.
        val currentHeroItem = heroPager.currentItem
        val fragmentManager = pageFragment.childFragmentManager

        heroAdapter = ItemPagerAdapter(fragmentManager,
                entryVm.itemList,
                entryVm.listItemConfigHelper,
                RowType.fromString(entryVm.template),
                entryVm.itemActions,
                isPagingEnabled = false,
                thumbnailListViewHeight = thumbnailListHeight)

        heroPager.apply {
            adapter = heroAdapter
            currentItem = currentHeroItem
        }
    }

    override fun selectPage(position: Int) {
        h5ThumbnailAdapter.updateSelection(position)
        super.selectPage(position)
    }

    override fun startAutoScroll() {
        if (!ViewUtils.isTablet(context)) {
            heroPager.stopAutoScroll()
        }
    }

    override fun configureItemLayout() {
        entryVm.setCustomItemListHelper(ListItemConfigHelper(R.layout.h5_list_item_bein, ImageType.fromString("wallpaper"),
                ViewUtils.getResInteger(itemView.context, R.integer.column_count_h5)))

        val itemColumns = PageUiUtils.getCalculatedItemWidth(itemView.context, R.dimen.margin_grid_offset, R.integer.num_of_grid_columns, R.dimen.margin_grid_offset,
                entryVm.itemColumnCount)
        entryVm.setCalculatedItemWidth(itemColumns)
    }

    override fun configurePaging() {
        super.configurePaging()
        heroPager.setPagingEnabled(false)
        if (!ViewUtils.isTablet(context)) {
            heroPager.stopAutoScroll()
        }
    }
}
