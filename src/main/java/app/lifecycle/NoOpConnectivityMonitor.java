package app.lifecycle;

/**
 * This is returned when the network state permission is not granted.
 */
class NoOpConnectivityMonitor implements ConnectivityListener {
    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }
}
