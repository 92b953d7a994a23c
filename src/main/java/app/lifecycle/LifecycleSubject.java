/*
 * Registry through which lifecycle listeners are added and removed.
 */
package app.lifecycle;

/**
 * Holds lifecycle listeners.
 */
public interface LifecycleSubject {

    void removeListener(LifecycleListener listener);

    void addListener(LifecycleListener listener);
}
