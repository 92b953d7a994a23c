/*
 * A page entry that shows a row or grid of content items, driven by a ContentListPresenter.
 * setEntry stores the presenter and gives it a playback callback. bindPageEntry copies the page
 * entry, its list, and the row and page properties into the presenter. For an enabled entry,
 * onCreate binds the views, sets up the layout manager and scroll listener, and shows the tag
 * line. onBind then either fetches the next page or shows the items already loaded. The adapter is
 * rebuilt from the presenter's item list only when none exists or the presenter reports that it
 * can be updated.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListParams;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.list.ContentListPresenter;

import app.ui.entries.BaseEntry;

import app.listitem.SummaryListItemAdapter;

import app.model3.ItemList;
import app.model3.PageEntry;

import app.page.PageFragment;

import app.timing.ErrorConsumerFactory;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import app.ui2.SpanSizeLookupImpl;
import app.ui2.ViewUtils;

public class ListEntryViewHolder extends BaseListEntryViewHolder<ContentListPresenter> {

    @Nullable
    @BindView(R.id.txt_row_title)
    protected TextView txtRowTitle;
    @Nullable
    @BindView(R.id.txt_row_custom_tag_line)
    protected TextView txtCustomTagLine;

    /**
     * The same object as the base entry, cast once in setEntry. Every method here reads it.
     */
    protected ContentListPresenter model;

    public ListEntryViewHolder(@NonNull View itemView,
                               @NonNull Fragment callbackFragment,
                               @NonNull ContentListPresenter model,
                               int pagePosition) {
        super(itemView, callbackFragment, pagePosition, model);
    }

    /**
     * Playback callback handed to the presenter in setEntry. It changes the progress bar only when
     * the hosting fragment is a PageFragment that returns one.
     */
    private void updateLoadingIndicator(Boolean isLoading, Pair delegate) {
        if(fragment instanceof PageFragment && ((PageFragment) fragment).getProgressBar() != null) {
            ((PageFragment) fragment).getProgressBar().setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the fetched list in the presenter before showing it, so that createAdapter builds
     * from the new items.
     */
    private void onItemListLoaded(ItemList itemList) throws Exception {
        model.updateItemList(itemList);
        showContent();
    }

    /**
     * The subscription is added to disposables with the holder's other subscriptions. Only a
     * success updates the list. Errors go to a consumer from ErrorConsumerFactory.
     */
    protected void loadItems(ListParams listParams) {
        disposables.add(model.getListActions().getItemList(listParams)
                .doOnSuccess(this::onItemListLoaded)
                .subscribeWith(ErrorConsumerFactory.create()));
    }

    /**
     * Rebuilds the title and the adapter when there is no adapter yet or the presenter allows an
     * update. Otherwise the current adapter is kept.
     */
    public void showContent() {
        if (model.isAdapterUpdatable2() || adapter == null) {
            bindRowTitle();
            createAdapter();
        }
    }

    /**
     * Requests the page after the filter's current one, with the same page size. For example, a
     * filter on page 1 with size 20 asks for page 2 with size 20. When no initial load is needed,
     * the items already loaded are shown directly.
     */
    protected void loadNextPageIfNeeded() {
        if (canLoad()) {
            if (model.needsInitialLoad()) {
                loadItems(model.createListParams(
                        model.getFilter().getPage() + 1,
                        model.getFilter().getSize()));
            } else {
                showContent();
            }
        }
    }

    protected void bindCustomTagLine() {
        ViewUtils.setAnimatedText(txtCustomTagLine, model.getTagLine(), false);
    }

    /**
     * Runs each time scrolling settles to idle, and reports the row interaction to the presenter.
     */
    protected void onScrollIdle() {
        model.trackEntryInteraction();
    }

    protected boolean canLoad() {
        return model.isEnabled();
    }

    @Override
    public void onBind() {
        loadNextPageIfNeeded();
    }

    /**
     * Puts the entry's list into the presenter and passes the row's custom properties and the page
     * properties to the item config, which createAdapter later hands to the adapter.
     */
    @Override
    public void bindPageEntry(@NonNull PageEntry pageEntry) {
        super.bindPageEntry(pageEntry);
        model.setPageEntry(pageEntry);
        model.updateItemList(pageEntry.getList());
        model.getListItemConfig().setRowProperties(model.getCustomProperties2());
        model.getListItemConfig().setPageProperties(model.getPageProperties());
    }

    @Override
    protected void setEntry(BaseEntry pageEntry) {
        super.setEntry(pageEntry);
        model = (ContentListPresenter) pageEntry;
        model.setPlaybackCallback(this::updateLoadingIndicator);
    }

    /**
     * A disabled entry gets no view binding, no layout setup and no tag line.
     */
    @Override
    public void onCreate() {
        if (canLoad()) {
            prepareViews();
            bindAll();
            bindCustomTagLine();
        }
    }

    @Override
    public void onRecycle() {
    }

    /**
     * The fields are bound before the base bindAll runs, so any step it calls finds them set.
     */
    @Override
    protected void bindAll() {
        ButterKnife.bind(this, itemView);
        super.bindAll();
    }

    /**
     * Motion event splitting is turned off, so one touch gesture is not split across several
     * children. The layout manager gets the presenter's grid item count and the value from
     * getSpanCount. A header item shown as featured double gets a custom span size lookup, and six
     * items are prefetched.
     */
    @Override
    protected void bindLayout() {
        listEntryView.setHasFixedSize(true);
        listEntryView.setMotionEventSplittingEnabled(false);
        listEntryView.setNestedScrollingEnabled(false);

        final RecyclerView.LayoutManager layoutManager = new NoPredictiveItemAnimationsGridLayoutManager(
                itemView.getContext(), model.getGridItemCount(), getSpanCount(), false);

        if (model.isHeaderItemAvailable2() && model.isFeaturedDouble2()) {
            ((NoPredictiveItemAnimationsGridLayoutManager) layoutManager)
                    .setSpanSizeLookup(new SpanSizeLookupImpl((NoPredictiveItemAnimationsGridLayoutManager) layoutManager));
        }
        ((NoPredictiveItemAnimationsGridLayoutManager) layoutManager).setInitialPrefetchItemCount(6);

        listEntryView.setLayoutManager(layoutManager);

        if (model.isSnapped2()) {
            attachSnapHelper();
        }

        // Each move to the idle scroll state calls onScrollIdle, which reports the interaction.
        listEntryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle();
                }
            }
        });
    }

    @Override
    protected void bindData() {
    }

    /**
     * Snaps the nearest item to the row's start edge when scrolling stops.
     */
    protected void attachSnapHelper() {
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(listEntryView);
    }

    /**
     * Replaces any earlier adapter with one built from the presenter's current item list, config
     * helper and content actions.
     */
    protected void createAdapter() {
        final ListItemConfigHelper configHelper = model.getListItemConfig();
        adapter = new SummaryListItemAdapter(
                itemView,
                itemView.getContext(),
                model.getItemList(),
                configHelper,
                model.getContentActions());
        listEntryView.setAdapter((SummaryListItemAdapter) adapter);
    }

    /**
     * Colors the title from the presenter and sets its accessibility content description order
     * using the title string resource.
     */
    protected void bindRowTitle() {
        ViewUtils.setTextWithColor(txtRowTitle, model.getTitle(), model.getTextColorRes());
        ViewUtils.setContentDescriptionOrder(true, txtRowTitle, R.string.txt_d10_cd_title, model.getTitle());
    }

    /**
     * Returns GridLayoutManager's VERTICAL constant for a non-horizontal entry and HORIZONTAL
     * otherwise. The value is passed as the third argument of the layout manager in bindLayout.
     */
    protected int getSpanCount() {
        final int spanCount;
        if (!model.isHorizontal2()) {
            spanCount = GridLayoutManager.VERTICAL;
        } else {
            spanCount = GridLayoutManager.HORIZONTAL;
        }
        return spanCount;
    }
}
