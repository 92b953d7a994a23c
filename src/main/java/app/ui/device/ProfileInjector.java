/*
 * Sets a dialog's package-private profile field, so it must live in the same package.
 */
package app.ui.device;

import axis.android.sdk.client.account.profile.ProfileModel;

public final class ProfileInjector {
  public static void injectProfile(DeregisterDeviceDialog instance, ProfileModel profile) {
    instance.profile = profile;
  }
}
