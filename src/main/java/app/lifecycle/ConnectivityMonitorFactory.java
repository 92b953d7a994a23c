/*
 * Builds a connectivity monitor, choosing between two kinds by whether the app holds the
 * ACCESS_NETWORK_STATE permission. It returns a DefaultConnectivityMonitor when the permission is
 * granted and a do-nothing monitor otherwise, so callers always get a listener to register.
 */
package app.lifecycle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ConnectivityMonitorFactory implements LocaleStore {

    @Override
    public ConnectivityListener buildConnectivityMonitor(@NonNull Context context,
            @NonNull ConnectivityListener.ConnectivityChangeListener listener) {
        int res = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        boolean isConnectivityPermissionGranted = res == PackageManager.PERMISSION_GRANTED;
        // The choice is logged only when debug logging is enabled for the ConnectivityMonitor tag.
        if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
            Log.d("ConnectivityMonitor",
                    isConnectivityPermissionGranted
                            ? "ACCESS_NETWORK_STATE permission granted, registering"
                            + " connectivity monitor"
                            : "ACCESS_NETWORK_STATE permission missing, cannot "
                                    + "register connectivity monitor");
        }
        // The no-op monitor never touches the listener, so without the permission no connectivity
        // change is ever reported.
        return isConnectivityPermissionGranted
                ? new DefaultConnectivityMonitor(context, listener)
                : new NoOpConnectivityMonitor();
    }
}
