package app.lifecycle;

import androidx.annotation.NonNull;

/**
 * Starts each listener as soon as it is added.
 */
class StartOnAddSubject implements LifecycleSubject {
    @Override
    public void removeListener(@NonNull LifecycleListener listener) { // NOPMD
    }

    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        listener.onStart();
    }
}
