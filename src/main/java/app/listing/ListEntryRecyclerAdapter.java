/*
 * Binds a list entry's rows to a RecyclerView while a ListItemSummaryManager loads item summaries
 * lazily. The manager gets three callbacks from this adapter: one to bind a loaded row into its
 * visible holder, one to report the visible position range and one to show or hide the root view.
 * A scroll listener asks the manager for more data as the list moves, and it is added and removed
 * with the attach and detach callbacks. The visible-range and bind callbacks use the attached
 * RecyclerView, so they work only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
 */
package app.listing;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListEntryScrollListener;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager;

import java.util.Collections;

import app.callbacks.BiAction;
import app.callbacks.Supplier;
import app.callbacks.UnaryAction;
import app.dialog.CommonUtils;
import app.dialog.ViewExtensionsKt;
import axis.log.LogManager;
import app.model3.ItemList;
import app.viewholder.ListItemViewHolder;

/**
 * Recycler adapter for list entries whose item summaries are loaded through a
 * {@link ListItemSummaryManager} as the list scrolls.
 */
public abstract class ListEntryRecyclerAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
    protected final LayoutInflater inflater;

    protected final ListItemSummaryManager summaryManager;
    protected final ListItemConfigHelper configHelper;
    /**
     * Set in onAttachedToRecyclerView and cleared to null in onDetachedFromRecyclerView.
     */
    private RecyclerView recyclerView;
    private ItemList pageData;
    private ListEntryScrollListener scrollListener;
    /**
     * Null when built through the four-argument constructor.
     */
    private View rootView;

    public ListEntryRecyclerAdapter(Context context, ItemList pageData, ListItemConfigHelper configHelper,
                                    ContentActions actions) {
        this(null, context, pageData, configHelper, actions);
    }

    public ListEntryRecyclerAdapter(
            View rootView,
            Context context,
            ItemList pageData,
            ListItemConfigHelper configHelper,
            ContentActions actions) {
        inflater = LayoutInflater.from(context);
        this.rootView = rootView;
        this.pageData = pageData;
        this.configHelper = configHelper;


        // Any exception while reading the date and time formats is logged and swallowed, so the
        // adapter is still built with the helper's previous formats.
        try {
            final ConfigModel configModel = actions.getConfigActions().getConfigModel();
            // Formats are copied only when the whole chain down to the date-time format is
            // present; orEmpty turns a null date or time format into an empty value.
            if (configModel != null && configModel.getAppConfig() != null && configModel.getAppConfig().getDisplay() != null && configModel.getAppConfig().getDisplay().getDateTimeFormat() != null) {
                configHelper.setDateFormat(CommonUtils.INSTANCE.orEmpty(configModel.getAppConfig().getDisplay().getDateTimeFormat().getDateFormat()));
                configHelper.setTimeFormat(CommonUtils.INSTANCE.orEmpty(configModel.getAppConfig().getDisplay().getDateTimeFormat().getTimeFormat()));
            }
        } catch (Exception ex) {
            LogManager.getDefaultLogger().error("Got the crash while setting the date and time");
        }

        // Created after the formats are set, so the manager's config helper already has them.
        summaryManager = createSummaryManager(
                pageData,
                configHelper,
                actions,
                this::bindRowElement,
                this::getVisibleItemRange,
                this::updateViewVisibility);
        // Starts the first load at construction, before the adapter is attached to any
        // RecyclerView.
        summaryManager.loadFirst();
        // The listener asks for visible positions through the static helper, which calls back into
        // this adapter's getVisibleItemRange.
        scrollListener = new ListEntryScrollListener(summaryManager) {
            @Override
            public Pair<Integer, Integer> getVisibleItemsPositions() {
                return visiblePositionsOf(ListEntryRecyclerAdapter.this);
            }
        };
    }

    /**
     * Subclasses may override this to supply a different manager; it runs inside the constructor,
     * before subclass fields are set.
     */
    protected ListItemSummaryManager createSummaryManager(
            ItemList pageData,
            ListItemConfigHelper configHelper,
            ContentActions actions,
            BiAction<Integer, ListItemRowElement> boundsCallback,
            Supplier<Pair<Integer, Integer>> visibleItems,
            UnaryAction<Boolean> toggleVisibility) {
        return new ListItemSummaryManager(
                pageData,
                configHelper,
                actions,
                boundsCallback,
                visibleItems,
                toggleVisibility);
    }
    private static Pair<Integer, Integer> visiblePositionsOf(ListEntryRecyclerAdapter adapter) {
        return adapter.getVisibleItemRange();
    }

    private Pair<Integer, Integer> getVisibleItemRange() {
        // Only a LinearLayoutManager is read; any other layout manager gives null.
        LinearLayoutManager layoutManager = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? (LinearLayoutManager) recyclerView.getLayoutManager()
                : null;

        if (layoutManager != null) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            // Null is returned when either end is NO_POSITION; otherwise, with rows 3 to 7 on
            // screen, the pair is (3, 7).
            if (firstItem != RecyclerView.NO_POSITION) {
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (lastItem != RecyclerView.NO_POSITION) {
                    return new Pair<>(firstItem, lastItem);
                }
            }
        }

        return null;
    }

    private void bindRowElement(int position, ListItemRowElement entry) {
        // An off-screen position has no holder, and then nothing is bound.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
        // Only holders that implement RowElementBindable are bound, each with an empty payload
        // list.
        if (vh instanceof ListItemSummaryManager.RowElementBindable) {
            ((ListItemSummaryManager.RowElementBindable) vh).bind(entry, Collections.emptyList());
        }
    }


    private void updateViewVisibility(boolean visible) {
        // The flag is inverted: visible true passes false to setExpanded.
        ViewExtensionsKt.setExpanded(rootView, !visible);
    }

    @Override
    public int getItemCount() {
        // The count comes from pageData, so replacePageData changes it at once even before a
        // refresh.
        return pageData.getSize();
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, int position) {
        // A recycled holder drops its previous item before the manager fills it for the new
        // position.
        if (viewHolder.getBoundItem() != null) {
            viewHolder.clearBinding();
        }

        summaryManager.requestAt(position, viewHolder);
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the one layout from the config helper; the subclass builds the holder and
        // create runs once per new holder.
        View view = inflater.inflate(configHelper.getItemResourceId(), parent, false);
        ListItemViewHolder holder = createViewHolder(view, configHelper, viewType);
        holder.create();
        return holder;
    }

    protected abstract ListItemViewHolder createViewHolder(
            View view,
            ListItemConfigHelper configHelper,
            int viewType);

    /**
     * Updates the list and refreshes item summary contents.
     *
     * @param pageData item list that is to be presented as contents of this adapter
     */
    /**
     * The summary manager, to follow the row's lifecycle.
     */
    public LifecycleObserver getLifecycleObserver() {
        return summaryManager;
    }

    /**
     * The manager gets the new list before notifyDataSetChanged, so the rebinding requests read
     * the new data.
     */
    public void updatePageList(ItemList pageData) {
        this.pageData = pageData;
        summaryManager.refreshItemList(pageData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the page data of this adapter. This is done for the next refresh instead of immediately.
     * The summary manager is left untouched. For immediate update see {@link #updatePageList(ItemList)}
     *
     * @param pageData item list that is used to replace the list data or prepare for the next data set
     */
    public void replacePageData(ItemList pageData) {
        // The manager keeps the old list until updatePageList is called.
        this.pageData = pageData;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Stored before the listener is added, so scroll callbacks can read the visible range.
        recyclerView = rv;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes the listener from the stored RecyclerView, then clears it; bind and
        // visible-range callbacks must not run after this.
        this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = null;
    }
}
