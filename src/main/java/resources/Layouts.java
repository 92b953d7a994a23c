package resources;

import com.todtv.tod.R;

/**
 * Layouts of the subscription plan cards, under the names their view bindings
 * (layout.binding.ItemDetailBinding, ItemTextBinding) use.
 */
public final class Layouts {

    public static final int itemDetail = R.layout.subscription_plan_item;

    public static final int itemText = R.layout.subscription_plan_bullet;

    private Layouts() {
    }
}
