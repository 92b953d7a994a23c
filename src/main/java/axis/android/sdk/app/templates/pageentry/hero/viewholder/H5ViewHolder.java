/*
 * Drives a hero row made of a view pager of pages and a horizontal grid of thumbnails, both built
 * from one ListPageModel. onViewCreated binds views, sizes the pager, sets paging and builds the
 * thumbnail list layout; bindData then creates each adapter once. On tablets, picking a thumbnail
 * calls selectPage, which moves the pager. The pager's page-selected callback reaches
 * onHeroPageSelected, which updates the model's selection and focus and emits the index on
 * pageSubject. Thumbnail cells subscribe to that relay to refresh their outlines. On phones the
 * pager is swiped directly and page changes leave the model and thumbnails untouched.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.ui.widget.CustomViewPager;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.todtv.tod.R;

import com.jakewharton.rxrelay2.PublishRelay;

import app.model3.ItemSummary;

import app.pageentry.RowType;

import app.listpage.ListPageModel;

import app.ui2.ViewUtils;

import listentry.thumbnail.HeroPagerAdapter;

import listentry.thumbnail.ThumbnailAdapter;

import axis.android.sdk.client.util.image.ImageType;

import pageentry.base.BaseViewHolder;

public class H5ViewHolder extends BaseViewHolder<ListPageModel> {

    /**
     * Shared with the thumbnail adapter; each emission is a selected page index, and only
     * subscribers present at that moment receive it.
     */
    protected final PublishRelay<Integer> pageSubject = PublishRelay.create();
    /**
     * Found by id in setupHeroPager rather than bound, because its id is replaced right after
     * lookup.
     */
    protected CustomViewPager heroPager;
    protected HeroPagerAdapter heroAdapter;
    @BindView(R.id.h5_thumbnail_rv) RecyclerView thumbnailListView;

    public H5ViewHolder(View view, Fragment fragment, ListPageModel item, int viewType) {
        super(view, fragment, viewType, item);
    }

    private void onThumbnailSelected(ItemSummary itemSummary, Integer position) {
        selectPage(position);
    }

    private void setupThumbnailList() {
        // Thumbnails are hidden when there is a single item or on phones, but the list is still
        // configured so its adapter setup works either way.
        if (item.getItemCount() == 1 || !isPagerMode()) {
            thumbnailListView.setVisibility(View.GONE);
        }
        thumbnailListView.setHasFixedSize(true);
        thumbnailListView.setNestedScrollingEnabled(false);
        thumbnailListView.setItemAnimator(null);

        // A horizontal grid with getGridItemCount rows, so thumbnails flow left to right across
        // those rows.
        LinearLayoutManager layoutManager =
                new GridLayoutManager(itemView.getContext(), item.getGridItemCount(), GridLayoutManager.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(6);
        thumbnailListView.setLayoutManager(layoutManager);
    }

    private void setupHeroPager() {
        // This lookup by layout id must happen before setId below; after that the layout id no
        // longer finds the pager.
        heroPager = itemView.findViewById(R.id.hero_view_pager);
        // Runs before the pager is sized so the item config helper exists before bindData builds
        // the thumbnail adapter from it.
        configureItemLayout();
        // Each pager gets a unique id instead of the layout id that every row inflating this
        // layout shares.
        heroPager.setId(View.generateViewId());
        int width = ViewUtils.getScreenWidth(itemView.getContext());
        // The pager spans the full screen width and its height follows the aspect ratio of the
        // model's image type, so page height scales with screen width.
        int height = PageUiUtils.getAspectHeight(item.getImageType5(), width);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        heroPager.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData() {
        setupPagerAdapter();
        setupThumbnailAdapter();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Reattach the adapter when the pager has no pages
        if (heroPager.getChildCount() == 0) {
            // The index is read before setAdapter because replacing the adapter can move the pager
            // back to the first page.
            int currentItem = heroPager.getCurrentItem();
            heroPager.setAdapter(heroAdapter);
            // In tablet mode the model and thumbnails are resynced to the restored page, matching
            // what onHeroPageSelected would do.
            if (isPagerMode()) {
                heroPager.setCurrentItem(currentItem);
                item.selectItem(currentItem);
                pageSubject.accept(currentItem);
            }
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Binding must precede setupHeroPager: the binding looks up the pager by its layout id,
        // which setupHeroPager then replaces.
        ButterKnife.bind(this, itemView);
        setupHeroPager();
        configurePaging();
        setupThumbnailList();
    }

    @Override
    public void releaseResources() {
        item.clearThumbnailClickListener();
    }

    @OnPageChange(R.id.hero_view_pager)
    protected void onHeroPageSelected(int position) {
        if (isPagerMode()) {
            scrollThumbnailsTo(position);
            // Selection and focus are both moved to the new index, clearing the old focus first,
            // before the index is emitted to the thumbnails.
            item.selectItem(position);
            item.deselectFocusedItem();
            item.setFocusedIndex(position);
            pageSubject.accept(position);
        }
    }

    protected void setupThumbnailAdapter() {
        // The null check keeps rebinding from replacing the adapter or re-registering the click
        // listener.
        if (thumbnailListView.getAdapter() == null) {
            item.setThumbnailItemClickListener(this::onThumbnailSelected);
            RecyclerView.Adapter<ThumbnailItemSummaryViewHolder> thumbnailAdapter = new ThumbnailAdapter(itemView.getContext(), item.getItemConfigHelper(),
                    item.getThumbnailModels(), pageSubject);
            // Stable ids must be set before the adapter is attached, because RecyclerView rejects
            // this change once observers are registered.
            thumbnailAdapter.setHasStableIds(true);
            thumbnailListView.setAdapter(thumbnailAdapter);
        }
    }

    protected void setupPagerAdapter() {
        // Built once and kept across rebinds; pages live in the hosting fragment's child fragment
        // manager, and the pager starts on page 0.
        if (heroAdapter == null) {
            heroAdapter = new HeroPagerAdapter(fragment.getChildFragmentManager(),
                    item.getItemList(),
                    item.getListItemConfig(),
                    RowType.fromString(item.getTemplate()),
                    item.getItemActions(),
                    false);
            heroPager.setAdapter(heroAdapter);
            heroPager.setCurrentItem(0);
        }
    }

    protected void selectPage(int position) {
        ViewUtils.scrollItemIntoView(itemView.getContext(), thumbnailListView, position);
        // Auto-scroll is paused so the chosen page is not replaced by the next cycle;
        // setCurrentItem then triggers onHeroPageSelected if the page changes.
        heroPager.pauseAutoScroll();
        heroPager.setCurrentItem(position);
        item.notifyItemFocused(position);
    }

    protected void startAutoScroll() {
        int autoCycleMillis = item.getAutoCycleMillis();
        // A zero or negative cycle time leaves the pager without auto-scroll.
        if (autoCycleMillis > 0) {
            heroPager.startAutoScroll(autoCycleMillis);
        }
    }

    protected void configureItemLayout() {
        // Thumbnails use the h5 list item layout, the wallpaper image type and the h5 column
        // count, and their width is computed from grid offsets and the model's column setting.
        item.setItemConfigHelper(new ListItemConfigHelper(R.layout.h5_list_item,
                ImageType.fromString("wallpaper"), ViewUtils.getResInteger(itemView.getContext(), R.integer.column_count_h5)));
        int calculatedItemWidth = PageUiUtils.getCalculatedItemWidth(itemView.getContext(),
                R.dimen.margin_grid_offset, R.integer.num_of_grid_columns,
                R.dimen.margin_grid_offset, item.getItemColumns2());
        item.setCalculatedItemWidth2(calculatedItemWidth);
    }

    protected void configurePaging() {
        // Swiping is enabled only on phones; on tablets pages change only through thumbnails or
        // auto-scroll.
        heroPager.setPagingEnabled(!isPagerMode());
        heroPager.setFocusable(true);
        startAutoScroll();
    }

    /**
     * On tablets the hero's pages are picked from its thumbnails.
     */
    protected boolean isPagerMode() {
        return ViewUtils.isTablet(itemView.getContext());
    }

    protected void scrollThumbnailsTo(int position) {
        // An invalid index resets the thumbnail list to its start instead of scrolling to a
        // missing position.
        if (!item.isInvalidIndex(position)) {
            ViewUtils.scrollItemIntoView(itemView.getContext(), thumbnailListView, position);
        } else {
            thumbnailListView.scrollToPosition(0);
        }
    }
}
