package toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A screen that has its own app bar.
 */
public interface AppBarProvider {

    AppBarLayout getAppBarLayout();
}
