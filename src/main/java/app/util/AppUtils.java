/*
 * Static helpers that answer questions about the device, the network and URL strings. They give a
 * random id, the part of a URL path after its last dot, the storage sizes of the data directory in
 * megabytes, the system user agent, connectivity and URL validity. Each method stands alone and
 * keeps no state.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Patterns;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import axis.log.LogManager;

public final class AppUtils {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A malformed URL is logged and yields null.
     */
    public static String urlFileName(String url) {

        URL downloadUrl = null;
        try {
            downloadUrl = new URL(url);
        } catch (MalformedURLException e) {
            LogManager.getDefaultLogger().error("Request URL is not properly defined", e);
        }

        if (downloadUrl != null) {
            String fullPath = downloadUrl.getPath();
            int indDot = fullPath.lastIndexOf('.');
            int indSlash = fullPath.lastIndexOf('/');
            if (indSlash > indDot) {
                indDot = -1;
            }
            String fileName = fullPath.substring(indDot + 1);
            return fileName;
        }

        return null;
    }

    public static float totalStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Total size is block count times block size, and 1048576 is 2^20 bytes per megabyte; for
        // example 1,000,000 blocks of 4096 bytes gives 3906.25.
        float bytesAvailable = (float) stat.getBlockCountLong() * stat.getBlockSizeLong();
        float megAvailable = bytesAvailable / 1048576f;
        return  megAvailable;
    }

    public static float usedStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        float bytesTotal = (float) stat.getBlockCountLong() * stat.getBlockSizeLong();
        float megaBytesTotal = bytesTotal / 1048576f;
        // Used space is the total minus the blocks available to the app, both taken from the same
        // StatFs and converted to megabytes.
        float megaBytesAvailable = (float) stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576f;
        float megaBytesUsed = megaBytesTotal - megaBytesAvailable;
        return megaBytesUsed;
    }

    @Nullable
    public static String userAgent() {
        // Null when the property is not set.
        return System.getProperty("http.agent");
    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if(cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // False when there is no ConnectivityManager or no active network.
        return activeNetwork != null && activeNetwork.isConnected();

    }

    public static boolean isValidUrl(String url) {
        // matches() needs the whole string to fit Patterns.WEB_URL, so a URL with surrounding text
        // fails.
        return Patterns.WEB_URL.matcher(url).matches();
    }

}
