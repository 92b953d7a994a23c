/*
 * Assigns the activity's package-private viewModel field, so injection needs no setter.
 */
package axis.android.sdk.app.profile.ui;

import app.profile.ProfileSwitchViewModel;

public final class SwitchProfileActivity_MembersInjector {
    public static void injectViewModel(SwitchProfileActivity instance, ProfileSwitchViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
