package drawer;

import com.todtv.tod.R;

import ph.g_2;

/**
 * A fixed resource id as type, so all divider rows share one view type.
 */
public class DrawerDividerItem extends g_2 {
    @Override
    public int k() {
        return com.todtv.tod.R.layout.drawer_divider_item;
    }

    @Override
    public int getType() {
        return R.id.drawer_divider_item;
    }
}
