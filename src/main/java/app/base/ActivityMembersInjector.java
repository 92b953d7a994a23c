/*
 * Fills the navigationManager field of an OrientationLockedActivity by taking a value from the
 * provider on each injectMembers call and assigning it through the static helper.
 */
package app.base;

import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMembersInjector implements MembersInjector<OrientationLockedActivity> {
    private final Provider<NavigationManager> navigationManagerProvider;

    public ActivityMembersInjector(Provider<NavigationManager> navigationManagerProvider) {
        this.navigationManagerProvider = navigationManagerProvider;
    }

    @Override
    public void injectMembers(OrientationLockedActivity instance) {
        // A new get() happens on every injection, so each activity receives whatever the provider
        // supplies at that moment.
        injectNavigationManager(instance, navigationManagerProvider.get());
    }

    public static void injectNavigationManager(OrientationLockedActivity instance, NavigationManager navigationManager) {
        instance.navigationManager = navigationManager;
    }
}
