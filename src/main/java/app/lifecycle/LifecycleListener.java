package app.lifecycle;

/**
 * Interface for a listener of lifecycle events.
 */
public interface LifecycleListener {

    /**
     * These may be called during addListener, to replay the current state.
     */
    void onDestroy();

    void onStart();

    void onStop();
}
