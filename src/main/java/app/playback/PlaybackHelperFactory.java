/*
 * Builds a PlaybackHelper whose authorisation service is given this device's name and ID. Before
 * building, it clears the global DeviceUtils.isAndroidTv flag, which stays cleared for any code
 * that reads it later.
 */
package app.playback;

import android.content.Context;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.util.DeviceUtils;
import axis.android.sdk.commonbein.player.PlaybackHelper;

public final class PlaybackHelperFactory {

    public static PlaybackHelper create(Context context,
                                        ContentActions contentActions, boolean isOffline) {

        // Playback is always set up as on a non-TV device
        DeviceUtils.isAndroidTv = false;
        // The same ContentActions goes to both the service and the helper, and isOffline is passed
        // through unchanged.
        return new PlaybackHelper(new PlaybackAuthorisationService
                (DeviceUtils.getDeviceName(context),
                        DeviceUtils.getDeviceID(context), contentActions), contentActions, isOffline);
    }
}
