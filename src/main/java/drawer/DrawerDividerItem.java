/*
 * Library divider drawer item that uses its own divider layout and reports a distinct view type
 * id.
 */
package drawer;

import com.todtv.tod.R;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

public class DrawerDividerItem extends DividerDrawerItem {
    @Override
    public int getLayoutRes() {
        return com.todtv.tod.R.layout.drawer_divider_item;
    }

    @Override
    public int getType() {
        return R.id.drawer_divider_item;
    }
}
