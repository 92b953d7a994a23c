/*
 * Library primary drawer item that reports its own view type id.
 */
package drawer;

import com.todtv.tod.R;

public class DrawerPrimaryItem extends com.mikepenz.materialdrawer.model.PrimaryDrawerItem {
    @Override
    public int getType() {
        return R.id.drawer_primary_item;
    }
}
