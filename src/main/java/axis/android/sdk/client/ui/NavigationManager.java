package axis.android.sdk.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.PageRoute;

import axis.log.LogManager;

/**
 * Navigation manager for application pages.
 */

public class NavigationManager {
    private static final String TAG = NavigationManager.class.getSimpleName();

    private final PageModel pageModel;

    public NavigationManager(PageModel pageModel) {
        this.pageModel = pageModel;
    }

    /**
     * Clears fragment back stack.
     * @param fragmentManager Fm for fragment back stack.
     */
    public void clearBackStack(FragmentManager fragmentManager) {
        // Popping entry 0 inclusively removes the whole back stack in one call.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            int id = fragmentManager.getBackStackEntryAt(0).getId();
            // popBackStack throws IllegalStateException when it is called after the host state has
            // been saved. Here that error is logged, not rethrown.
            try {
                fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException ex) {
                LogManager.getDefaultLogger().error(TAG, "clearBackStack is not finished properly", ex);
            }
        } else {
            LogManager.getDefaultLogger().warn(TAG, "clearBackStack is called but fragment back stack is empty");
        }
    }

    /**
     * Clean up any stored page data from memory and\or disk cache.
     * @param fragmentManager Support fragment manager.
     */
    public void clearPageStack(FragmentManager fragmentManager) {
        // Cached pages are dropped before the fragment back stack is cleared.
        pageModel.clearPageCache();
        clearBackStack(fragmentManager);
    }

    /**
     * Returns true when the activity handles back on an empty stack. Otherwise returns the result
     * of popBackStackImmediate, or false when there is no current route or the pop throws.
     */
    public boolean navigateBack(Activity activity, FragmentManager fragmentManager) {

        // With no fragment entries left, back goes to the activity after cached pages are cleared.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            pageModel.clearPageCache();
            activity.onBackPressed();
            return true;
        }

        PageRoute currentRoute = pageModel.getPageRoute();
        if (currentRoute != null) {
            // The route entry is removed before the fragment pop and stays removed if that pop
            // throws.
            pageModel.popPageRouteStack();
            try {
                return fragmentManager.popBackStackImmediate();
            } catch (Exception ex) {
                LogManager.getDefaultLogger().error(ex.getMessage());
                return false;
            }
        }
        return false;
    }

    public void onUpNavigation(AppCompatActivity appCompatActivity,
                               FragmentManager fragmentManager) {
        // Popping to root changes the visible page, which is why the options menu is rebuilt
        // afterwards.
        popToRoot(fragmentManager);
        // force menu to be recreated
        appCompatActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Pops Fragment back stack to root.
     * @param fragmentManager Fm for fragment back stack.
     */
    public void popToRoot(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        if (count == 0) {
            LogManager.getDefaultLogger().warn(TAG, "Pop back stack is called but Fragment back stack count is 0");
            return;
        }
        // remove all route stack items that are above the root item
        for (int i = 0; i < count; i++) {
            PageRoute currentRoute = pageModel.getPageRoute();
            if (currentRoute != null && !currentRoute.isRoot()) {
                pageModel.popPageRouteStack();
            }
        }

        // keep the first back stack entry when the root route is current
        PageRoute tracker = pageModel.getPageRoute();
        // With the root current, popping from index 1 inclusively keeps entry 0. Otherwise popping
        // from index 0 removes every entry. Example: 3 entries with root current leaves only entry
        // 0.
        if (tracker != null && tracker.isRoot()) {
            count = 1;
        } else {
            count = 0;
        }
        if (count >= fragmentManager.getBackStackEntryCount()) {
            return;
        }

        // This pop is asynchronous, so the stack shrinks only after this method returns.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(count).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Creates new fragment transaction that is pushed to fragment back stack.
     * @param fragmentManager Support fragment manager.
     * @return Fragment transaction or null when fragmentManager parameter is null
     */
    public FragmentTransaction push(FragmentManager fragmentManager) {

        // The caller must commit the returned transaction, which is why the lint warning is
        // suppressed. A null fragmentManager yields null.
        if (fragmentManager != null) {
            @SuppressLint("CommitTransaction")
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A null name gives an unnamed back stack entry.
            return fragmentTransaction.addToBackStack(null);
        }

        return null;
    }

    /**
     * Push fragment as root of the back stack.
     * @param fragmentManager Support fragment manager.
     * @return Fragment transaction or null when fragmentManager parameter is null
     */
    public FragmentTransaction pushAsRoot(FragmentManager fragmentManager) {
        // fragmentManager must be non-null here, because clearBackStack reads it before push
        // checks for null. The queued pop runs before the new transaction, so the pushed fragment
        // becomes the only entry.
        clearBackStack(fragmentManager);

        // push the section fragment on the back stack
        return push(fragmentManager);
    }

    /**
     * Creates new fragment transaction that is pushed to fragment back stack.
     * @param fragmentManager Support fragment manager.
     * @param entryName Name of the item on the back stack.
     * @return Fragment transaction or null when fragmentManager parameter is null
     */
    public FragmentTransaction push(FragmentManager fragmentManager, String entryName) {

        if (fragmentManager != null) {
            @SuppressLint("CommitTransaction")
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The name lets callers pop back to this entry by name.
            return fragmentTransaction.addToBackStack(entryName);
        }

        return null;
    }
}
