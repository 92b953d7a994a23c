/*
 * Static helpers that report device identity: the ANDROID_ID setting, and a display name picked
 * from a fallback chain and cut to a maximum length taken from a resource. Also holds an Android
 * TV flag that other code sets.
 */
package axis.android.sdk.client.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import axis.android.sdk.client.R;

import app.util.StringUtils;

public class DeviceUtils {
    private static final String DEFAULT_DEVICE_NAME = "device-name-default";
    private static final String BLUETOOTH_NAME = "bluetooth_name";
    /**
     * Public and mutable; isAndroidTv() only returns what was assigned here.
     */
    public static boolean isAndroidTv = false;

    private DeviceUtils() {
    }

    public static String getDeviceID(Context context) {
        // Reads the global table first and the secure table only if that gives null; the result
        // may still be null.
        String androidId =
                Settings.Global.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId =
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getDeviceName(Context context) {
        String deviceName = null;

        // The global DEVICE_NAME setting exists only from API 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }

        // The Bluetooth name in secure settings is read only below API 32, and only when no name
        // was found yet.
        if (StringUtils.isEmptyText(deviceName) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            deviceName = Settings.Secure.getString(context.getContentResolver(), BLUETOOTH_NAME);
        }

        if (StringUtils.isEmptyText(deviceName)) {
            // Brand and model are joined with no separator, e.g. brand "abc" and model "X1" give
            // "abcX1".
            deviceName = Build.BRAND + Build.MODEL;
        }

        if (StringUtils.isEmptyText(deviceName)) {
            deviceName = DEFAULT_DEVICE_NAME;
        }

        // Names longer than the resource limit are cut, e.g. with a limit of 20, a 25-character
        // name keeps its first 20.
        int maxLength = context.getResources().getInteger(R.integer.device_list_item_max_length);
        if (deviceName.length() > maxLength) {
            deviceName = deviceName.substring(0, maxLength);
        }

        return deviceName;
    }

    public static boolean isAndroidTv() {
        return isAndroidTv;
    }
}
