package helpers;

import android.app.Activity;

/**
 * What a page asks of its activity when it comes back to the front.
 */
public class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * The options menu is built again, so it shows the items of the page now in front.
     */
    public static void onActivityResumed(Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
