/*
 * Shows short or long toasts from a string or a string resource. Resource ids are resolved through
 * ViewUtils.getString2 and then follow the string path, and every path ends in build, which sets
 * the text and shows the toast.
 */
package axis.android.sdk.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import app.ui2.ViewUtils;

/**
 * Utility class for showing toasts to the user.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    private static void build(Toast toast, String message) {
            toast.setText(message);
            toast.show();
    }

    /**
     * Lint flags makeText without show in the same expression; show happens inside build, hence
     * the suppression.
     */
    @SuppressLint("ShowToast")
    public static void showLongToast(Context context, String message) {
        build(Toast.makeText(context, message, Toast.LENGTH_LONG), message);
    }

    @SuppressLint("ShowToast")
    public static void showToast(Context context, String message) {
        build(Toast.makeText(context, message, Toast.LENGTH_SHORT), message);
    }

    @SuppressLint("ShowToast")
    public static void showLongToast(Context context, int msgResId) {
        showLongToast(context, ViewUtils.getString2(context, msgResId));
    }

    @SuppressLint("ShowToast")
    public static void showToast(Context context, int msgResId) {
        showToast(context, ViewUtils.getString2(context, msgResId));
    }
}
