/*
 * Shows a horizontal row of item summaries from a ContentListPresenter with a progress bar in the
 * row's layout. Items can be opened in two ways: through the presenter's list item config, which
 * tracks the click and passes a callback that sets the progress bar, or through the adapter's
 * click listener, which plays without tracking or a callback. The adapter is built once, on the
 * first bind that finds items.
 */
package app.herobanner;

import android.view.View;
import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import axis.android.sdk.app.templates.pageentry.itemdetail.adapter.D4ListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;

import com.todtv.tod.R;

import app.model3.ItemSummary;

import app.list.ContentListPresenter;

public class ListRowProgressViewHolder extends ListEntryViewHolder implements D4ListRowItemAdapter.ItemClickListener {

    private final int columnCount;
    private ProgressBar progressBar;

    public ListRowProgressViewHolder(View itemView, Fragment fragment, ContentListPresenter model, int imageType, int columns) {
        super(itemView, fragment, model, imageType);
        this.columnCount = columns;
        // The presenter's list item config gets onItemClicked, the tracked path; the adapter gets
        // this holder's onItemClick.
        model.getListItemConfig().setItemClickListener(this::onItemClicked);
    }

    /**
     * The pair from the loading callback is ignored; only the flag is used.
     */
    private void onLoadingChanged(Boolean isLoading, Pair item) {
        setLoading(isLoading);
    }

    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }


    public void onItemClicked(ItemSummary continueWatchingListData) {
        model.trackItemClicked(continueWatchingListData, model.getImageType2());
        // Both the watch path and the item path are passed; onLoadingChanged reports loading
        // changes through the progress bar.
        model.playTrailer(continueWatchingListData, this::onLoadingChanged, continueWatchingListData.getWatchPath(), continueWatchingListData.getPath());
    }

    @Override
    public void onItemClick(ItemSummary continueWatchingListData) {
        // No loading callback is given, so this path never changes the progress bar.
        model.playTrailer(continueWatchingListData, null, continueWatchingListData.getWatchPath(), continueWatchingListData.getPath());
    }

    @Override
    public void onBind() {
        // A null or empty item list leaves the row without an adapter or title.
        if (model.getItemList().getItems() != null && !model.getItemList().getItems().isEmpty()) {
            if (listEntryView.getAdapter() == null) {
                D4ListRowItemAdapter adapter = new D4ListRowItemAdapter(columnCount, model.getItemList().getItems(), this);
                listEntryView.setAdapter(adapter);
            }
            bindRowTitle();
        }
    }

    @Override
    public void onCreate() {
        prepareViews();
        bindAll();
        // The progress bar is looked up only after bindAll, so a loading change before onCreate
        // would find it null.
        progressBar = itemView.findViewById(R.id.pb_item_load);
    }


    @Override
    protected void bindLayout() {
        listEntryView = itemView.findViewById(R.id.list_view_horizontal);
        listEntryView.setHasFixedSize(true);
        listEntryView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(6);
        listEntryView.setLayoutManager(layoutManager);
    }
}
