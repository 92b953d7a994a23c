package app.base;

import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

public final class ActivityMembersInjector implements MembersInjector<OrientationLockedActivity> {

    /**
     * Assigns the protected field directly, so this injector must stay in app.base.
     */
    public static void injectNavigationManager(OrientationLockedActivity instance, NavigationManager navigationManager) {
        instance.navigationManager = navigationManager;
    }
}
