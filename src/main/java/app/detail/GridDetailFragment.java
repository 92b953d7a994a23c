/*
 * Season item fragment that lays its rows out in a vertical grid, with one column on phones and
 * two on tablets. It supplies the column-count resource and the row layout the base fragment asks
 * for.
 */
package app.detail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.SeasonItemFragment;

import app.ui2.ViewUtils;

import com.todtv.tod.R;

public class GridDetailFragment extends SeasonItemFragment {

    @NonNull
    public static GridDetailFragment newInstance() {
        return new GridDetailFragment();
    }

    @Override
    public int getColumnCount() {
        // Returns the integer resource id, not a resolved count.
        return R.integer.d1_column_count;
    }

    @Override
    public int getRowLayoutId() {
        return R.layout.d1_list_row_item;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The arguments are span count 1, orientation 1 (vertical in RecyclerView) and no reverse
        // layout. The tablet check below can raise the span count to 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        layoutManager.setInitialPrefetchItemCount(4);

        if (ViewUtils.isTablet(requireContext())) {
            layoutManager.setSpanCount(2);
        }

        return layoutManager;
    }
}
