/*
 * Season item fragment that lays its rows out in one horizontally scrolling line. It gives the
 * presenter the result callback it was built with, once the base class has set up the adapter.
 */
package app.detail;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BiAction;

import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.SeasonItemFragment;

import com.todtv.tod.R;

public class HorizontalDetailFragment extends SeasonItemFragment {
    private BiAction<Boolean, Pair<Boolean, String>> callback;

    @NonNull
    public static HorizontalDetailFragment newInstanceWithCallback(BiAction<Boolean, Pair<Boolean, String>> callback) {
        return new HorizontalDetailFragment(callback);
    }

    @Override
    public int getColumnCount() {
        return R.integer.d3_column_count;
    }

    @Override
    public int getRowLayoutId() {
        return R.layout.d3_list_row_item;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Prefetches four items when this list is nested inside another RecyclerView.
        layoutManager.setInitialPrefetchItemCount(4);
        return layoutManager;
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        // Runs after super.setupAdapter, so the presenter inherited from the base class receives
        // the callback only after the base setup has run.
        presenter.setResultCallback(callback);
    }

    /**
     * The framework uses this constructor when it recreates the fragment, so in that case the
     * callback field stays null and null is what setupAdapter passes on.
     */
    public HorizontalDetailFragment() { }

    public HorizontalDetailFragment(BiAction<Boolean, Pair<Boolean, String>> callback) {
        this.callback = callback;
    }
}
