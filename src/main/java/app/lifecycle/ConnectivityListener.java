/*
 * Lifecycle listener for connectivity, with a nested callback that receives each connected or
 * disconnected change.
 */
package app.lifecycle;

public interface ConnectivityListener extends LifecycleListener {

    interface ConnectivityChangeListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
