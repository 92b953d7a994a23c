/*
 * Reads single values from a fragment's argument Bundle and returns a fixed default when the
 * fragment has no arguments at all.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public class FragmentArgs {

    public static boolean getBooleanArgument(Fragment fragment, String key, boolean defaultValue) {
        // The caller's default covers both a missing Bundle and a missing key.
        boolean result = defaultValue;
        Bundle args = fragment.getArguments();
        if (args != null) {
            result = args.getBoolean(key, defaultValue);
        }

        return result;
    }

    public static int getIntArgument(Fragment fragment, String key) {
        // -1 covers only a missing Bundle; a Bundle without the key gives getInt's own default of
        // 0.
        int result = -1;
        Bundle args = fragment.getArguments();
        if (args != null) {
            result = args.getInt(key);
        }

        return result;
    }

    public static Parcelable getParcelableArgument(Fragment fragment, String key) {
        // Null when there is no Bundle or the key is absent.
        Parcelable result = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            result = args.getParcelable(key);
        }

        return result;
    }

    public static String getStringArgument(Fragment fragment, String key) {
        String result = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            result = args.getString(key);
        }

        return result;
    }
}
