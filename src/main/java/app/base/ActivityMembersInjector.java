package app.base;

import axis.android.sdk.client.ui.NavigationManager;

import cj.b_2;

public final class ActivityMembersInjector implements b_2<OrientationLockedActivity> {

    /**
     * Assigns the protected field directly, so this injector must stay in app.base.
     */
    public static void injectNavigationManager(OrientationLockedActivity instance, NavigationManager navigationManager) {
        instance.navigationManager = navigationManager;
    }
}
