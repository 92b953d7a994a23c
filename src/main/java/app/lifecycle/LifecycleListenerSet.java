/*
 * Keeps a weakly held set of lifecycle listeners along with the current started and destroyed
 * state. It fans each start, stop or destroy out to every listener, and brings a newly added
 * listener up to the current state at once.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.util.Util;

class LifecycleListenerSet implements LifecycleSubject {
    /**
     * Weak keys let a listener be garbage collected without an explicit removeListener call.
     */
    private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener,
            Boolean>());
    private boolean  started;
    private boolean  destroyed;

    @Override
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
        // Destroyed takes priority over started, and a listener added before any start receives
        // onStop.
        if (destroyed) {
            listener.onDestroy();
        } else if (started) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    void destroy() {
        destroyed = true;
        // Iterating a snapshot lets a callback add or remove listeners without disturbing the
        // loop. Destroy leaves started unchanged.
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    void start() {
        started = true;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    void stop() {
        started = false;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }
}
