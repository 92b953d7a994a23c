/*
 * Drawer primary item that only swaps in its own layout resource.
 */
package drawer

import com.todtv.tod.R

class PrimaryDrawerItem : DrawerPrimaryItem() {
    override fun getLayoutRes(): Int {
        return R.layout.drawer_primary_item_bein
    }
}
