/*
 * Creates a new NavigationManager around the given PageModel on each call, and subclasses can
 * override the protected method.
 */
package axis.android.sdk.client.ui.di;

import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.ui.NavigationManager;

/**
 * Injectible navigation module that provides NavigationManager
 */
public class NavigationModule {

    protected NavigationManager provideNavigationManager(PageModel pageModel) {
        return new NavigationManager(pageModel);
    }
}
