/*
 * Season-list variant of GroupListFragment with its own layout. setupAdapter attaches a
 * SeasonItemAdapter that forwards item clicks to the presenter. It then refreshes the adapter once
 * after the next layout pass and applies right-to-left direction when needed.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.view.ViewTreeObserver;

import groupadapter.SeasonItemAdapter;

import com.todtv.tod.R;

public abstract class SeasonItemFragment extends GroupListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.season_item_fragment;
    }

    @Override
    protected void setupAdapter() {
        SeasonItemAdapter itemAdapter = new SeasonItemAdapter(
                getRowLayoutId(),
                this,
                presenter::onItemClicked,
                presenter);

        itemListView.setAdapter(itemAdapter);
        itemListView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        itemListView.getAdapter()
                                .notifyDataSetChanged();
                        // Removing itself limits the refresh to a single run instead of one per
                        // layout.
                        itemListView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        applyRtlLayout();
    }
}
