package resources;

import com.todtv.tod.R;

/**
 * Views of the subscription plan cards, under the names their view bindings use; the plan holder
 * (SubscriptionPlanItemViewHolder) looks the same views up by their own ids.
 */
public final class ViewIds {

    public static final int poster = R.id.hero_image;
    public static final int itemList = R.id.bullets;
    public static final int titleText = R.id.plan_title;
    public static final int subtitleText = R.id.plan_period;
    public static final int divider = R.id.plan_divider;
    public static final int primaryAction = R.id.learn_more;
    public static final int secondaryAction = R.id.learn_less;
    public static final int container = R.id.plan_container;
    public static final int durationText = R.id.plan_price;
    public static final int statusText = R.id.plan_label;
    public static final int ratingText = R.id.currency_mark;
    public static final int infoText = R.id.pack_trail;
    public static final int contentLayout = R.id.plan_content;
    public static final int textView = R.id.bullet_text;

    private ViewIds() {
    }
}
