/*
 * Static setters through which dependency injection fills the fragment's view model, cast manager
 * and auth helper fields. Each one assigns the value as given, with no null check. The fragment
 * reads viewModel in onCreate, so it must be set before then.
 */
package axis.android.sdk.app.profile.ui;

import app.auth.azure.AzureAuthenticationHelper;
import app.profile.ProfileSwitchViewModel;

import axis.android.sdk.chromecast.ChromecastManager;

public final class SwitchProfileFragment_MembersInjector {

    public static void injectViewModel(SwitchProfileFragment instance, ProfileSwitchViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectChromecastManager(SwitchProfileFragment instance, ChromecastManager chromecastManager) {
        instance.chromecastManager = chromecastManager;
    }

    public static void injectActivityRequests(SwitchProfileFragment instance, AzureAuthenticationHelper activityRequests) {
        instance.activityRequests = activityRequests;
    }
}
