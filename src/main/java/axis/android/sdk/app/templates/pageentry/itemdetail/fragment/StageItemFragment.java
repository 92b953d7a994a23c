/*
 * Stage-list variant of GroupListFragment with its own layout. setupAdapter attaches a
 * StageItemAdapter wired to the presenter. It refreshes the adapter once after the next global
 * layout and applies right-to-left direction when the context needs it.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.view.ViewTreeObserver;

import groupadapter.StageItemAdapter;

import com.todtv.tod.R;

public abstract class StageItemFragment extends GroupListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.stage_item_fragment;
    }

    @Override
    protected void setupAdapter() {

        StageItemAdapter itemAdapter = new StageItemAdapter(
                getRowLayoutId(),
                this,
                presenter::onItemClicked,
                presenter);

        itemListView.setAdapter(itemAdapter);
        itemListView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // onDestroy may have cleared the adapter before the layout pass fires, so
                        // the refresh is skipped in that case.
                        if (itemListView.getAdapter() != null) {
                            itemListView.getAdapter()
                                    .notifyDataSetChanged();
                        }
                        itemListView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        applyRtlLayout();
    }
}
