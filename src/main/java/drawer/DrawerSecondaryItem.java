/*
 * Library secondary drawer item given its own layout resource and view type id.
 */
package drawer;

import com.todtv.tod.R;

public class DrawerSecondaryItem extends com.mikepenz.materialdrawer.model.SecondaryDrawerItem {
    @Override
    public int getLayoutRes() {
        return R.layout.drawer_secondary_item;
    }

    @Override
    public int getType() {
        return R.id.drawer_secondary_item;
    }
}
