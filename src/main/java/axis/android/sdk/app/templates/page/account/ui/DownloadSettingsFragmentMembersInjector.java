/*
 * Sets DownloadSettingsFragment's two dependencies by direct field assignment: the network status
 * store goes into connectionState and the profile settings store into settingsStore, each through
 * its own static method.
 */
package axis.android.sdk.app.templates.page.account.ui;

import app.account2.ProfileSettingsStore;
import app.network.NetworkStatusStore;

public final class DownloadSettingsFragmentMembersInjector {
  public static void injectConnectionState(DownloadSettingsFragment instance, NetworkStatusStore connectionState) {
    instance.connectionState = connectionState;
  }

  public static void injectViewModel(DownloadSettingsFragment instance, ProfileSettingsStore settingsStore) {
    instance.settingsStore = settingsStore;
  }
}
