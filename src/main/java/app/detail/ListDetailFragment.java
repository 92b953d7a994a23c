/*
 * Season item fragment that shows its rows in a vertical list. Its row layout depends on whether
 * the presenter has thumbnails enabled, and it builds its own adapter instead of using the base
 * one.
 */
package app.detail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.SeasonItemFragment;

import com.todtv.tod.R;

import groupadapter.SeasonItemAdapter;

public class ListDetailFragment extends SeasonItemFragment {

    @NonNull
    public static ListDetailFragment newInstance() {
        return new ListDetailFragment();
    }

    @Override
    public int getColumnCount() {
        return R.integer.d2_column_count;
    }

    @Override
    public int getRowLayoutId() {
        // Reads the presenter, so this may only be called once the presenter exists; setupAdapter
        // relies on it.
        return presenter.isThumbnailEnabled()
                ? R.layout.d2_thumbnail_list_row_item
                : R.layout.d2_list_row_item;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setInitialPrefetchItemCount(4);
        return layoutManager;
    }

    @Override
    protected void setupAdapter() {
        // Replaces the base adapter setup entirely, without calling super. The adapter gets the
        // chosen row layout, this fragment, the presenter's click handler and the presenter
        // itself.
        final SeasonItemAdapter adapter = new SeasonItemAdapter(getRowLayoutId(), this, presenter::onItemClicked, presenter);
        itemListView.setAdapter(adapter);
    }
}
