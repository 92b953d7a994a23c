/*
 * Sets up a fragment that shows one group's items in a grid. On creation it reads the group id,
 * default item list id, row-properties key, page path and entry position from the fragment
 * arguments. It hands them, with a computed item width, to the injected GroupDetailModel.
 * Subclasses supply the column count as an integer resource id.
 */
package axis.android.sdk.app.templates.pageentry.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.FragmentArgs;

import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.Unbinder;

import com.todtv.tod.R;

import app.detail2.GroupDetailModel;

import app.ui2.ViewUtils;

public abstract class BaseGroupItemFragment extends BaseFragment {

    protected View rootView;

    @BindView(R.id.txt_group_description)
    protected TextView txtGroupDescription;

    protected GroupDetailModel presenter;

    protected Unbinder unbinder;

    /**
     * Calculates the preferred width for a grid item.
     *
     * @return The preferred width.
     */
    protected int getItemWidth() {
        // getColumnCount returns a resource id, so it is resolved to the real count before the
        // width is computed; requireContext throws if the fragment is not attached.
        int columnsCount = ViewUtils.getResInteger(this.requireContext(), getColumnCount());
        return PageUiUtils.getCalculatedItemWidth(
                this.requireContext(),
                R.dimen.margin_grid_offset,
                R.integer.num_of_grid_columns,
                R.dimen.size_grid_gutter,
                columnsCount);
    }

    /**
     * Gets the resource integer for the number of columns in the current page detail.
     *
     * @return Columns as resource integer.
     */
    public abstract int getColumnCount();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter must already be set through BaseGroupItemFragmentInjector before onCreate
        // runs, otherwise this call throws a NullPointerException.
        presenter.init(
                FragmentArgs.getStringArgument(this, "group_id"),
                FragmentArgs.getStringArgument(this, "default_item_list_id"),
                FragmentArgs.getStringArgument(this, "row_properties_key"),
                getItemWidth(),
                FragmentArgs.getStringArgument(this, "page_path"),
                FragmentArgs.getIntArgument(this, "entry_position"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rootView = null;
    }

}
