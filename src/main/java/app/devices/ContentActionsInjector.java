/*
 * Stores the given ContentActions in a DeviceManagementFragment's field from outside the fragment.
 */
package app.devices;

import axis.android.sdk.client.content.ContentActions;

public final class ContentActionsInjector {
  public static void injectContentActions(DeviceManagementFragment instance,
      ContentActions contentActions) {
    instance.contentActions = contentActions;
  }
}
